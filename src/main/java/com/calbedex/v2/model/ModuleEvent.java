package com.calbedex.v2.model;

/**
 * 模块事件: 模块编码, 名称, 当前状态和之前的状态.
 */
public class ModuleEvent {

    private String moduleCode;
    private String moduleName;
    private String currentState;
    private String previousState;

    public String getModuleCode() {
        return moduleCode;
    }

    public void setModuleCode(String moduleCode) {
        this.moduleCode = moduleCode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getCurrentState() {
        return currentState;
    }

    public void setCurrentState(String currentState) {
        this.currentState = currentState;
    }

    public String getPreviousState() {
        return previousState;
    }

    public void setPreviousState(String previousState) {
        this.previousState = previousState;
    }
}
