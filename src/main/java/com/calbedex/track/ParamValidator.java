/*
 * Checks a built parameter map against a description class before sending. For each field that
 * class declares, the value under the field's name must have exactly the field's type. A ParamRule
 * annotation on the field can also demand a non-empty value or a maximum length. The public entry
 * points differ only in which description class they pass, and the first failure ends the check
 * with a message that is also logged.
 */
package com.calbedex.track;

import android.text.TextUtils;

import com.calbedex.track.annotation.ParamRule;
import com.calbedex.http.TrackLog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * used to validate before request
 */
class ParamValidator {

    /**
     * Starts valid with an empty message; validate changes both only on the first rule that fails.
     */
    public static class ValidationResult{

        /**
         * true if valid
         */
        boolean valid;
        /**
         * the error message
         */
        String message;

        public ValidationResult(){
            message = "";
            valid = true;
        }
    }

    public static ValidationResult validateSessionStart(Map<String,Object> map){
        ValidationResult vr = new ValidationResult();
        if(map == null){
            vr.valid = false;
        }

        return validate(SessionParams.class,map);
    }

    public static ValidationResult validateRegister(Map<String,Object> map){
        ValidationResult vr = new ValidationResult();
        if(map == null){
            vr.valid = false;
        }

        return validate(SessionParams.class,map);
    }

    public static ValidationResult validateSessionEnd(Map<String,Object> map){
        ValidationResult vr = new ValidationResult();
        if(map == null){
            vr.valid = false;
        }

        return validate(SessionEndParams.class,map);
    }

    public static ValidationResult validateReport(Map<String,Object> map){
        ValidationResult vr = new ValidationResult();
        if(map == null){
            vr.valid = false;
        }

        return validate(ReportParams.class,map);
    }




    /**
     * Map keys with no matching field in the description class are not checked at all.
     */
    private static ValidationResult validate(Class<? extends StatParams> clz,Map<String,Object> map){
        ValidationResult vr = new ValidationResult();


        try{
            Field[] fs = clz.getDeclaredFields();
            for(Field field : fs){
                // The comparison is by identity of the class object. A value of a subclass, or a
                // boxed Integer against an int field, counts as the wrong type. Example: a String
                // field holding the value 5 fails.
                if(map.get(field.getName()) != null &&
                        field.getGenericType() != map.get(field.getName()).getClass()) {
                    vr.valid = false;
                    vr.message = (field.getName() + "  type wrong  ");
                    TrackLog.error("DsTrackstat",vr.message);
                    return vr;
                }

                ParamRule paramRule = field.getAnnotation(ParamRule.class);
                if(paramRule != null) {
                    // A missing value and an empty string fail the same way. An empty string
                    // passes when the field is not required.
                    if(paramRule.required() ){

                        if(map.get(field.getName()) == null){
                            vr.valid = false;
                            vr.message = (field.getName() + "  is null  ");
                            TrackLog.error("DsTrackstat",vr.message);
                            return vr;
                        }
                        if(map.get(field.getName()) instanceof String
                                && TextUtils.isEmpty((String) map.get(field.getName()))){
                            vr.valid = false;
                            vr.message = (field.getName() + "  is null  ");
                            TrackLog.error("DsTrackstat",vr.message);
                            return vr;
                        }
                    }
                    // A maxLength of 0 or less turns this check off. The limit is exclusive: with
                    // maxLength 10, a 10-character string fails and a 9-character one passes.
                    if(paramRule.maxLength() > 0){
                        int maxLen = paramRule.maxLength();
                        Object value = map.get(field.getName());
                        if(value != null && value instanceof String
                                && !TextUtils.isEmpty((String) value)
                                && ((String)value).length() >= maxLen){
                            vr.valid = false;
                            vr.message = " the length of" + field.getName() + " must  less than  " + maxLen;
                            TrackLog.error("DsTrackstat",vr.message);
                            return vr;
                        }
                    }
                }

            }

        }catch (Exception e){

        }

        return vr;
    }




}
