/*
 * Keeps one in-memory Properties set backed by basic_config.properties in FileUtil.dgc_cache,
 * loaded once when the class is initialized. Reads and edits touch only memory until save()
 * rewrites the whole file. Any exception is printed and swallowed, so a missing file leaves an
 * empty set.
 */
package com.zalrivio.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import com.zalrivio.lib.env.FileUtil;

public class BasicConfigStore {

	private BasicConfigStore(){
		try {
		 // Created before the file is opened, so the set exists even when loading fails.
		 properties = new Properties();
		 File baseconfigFile = new File(FileUtil. dgc_cache +File.separator+"basic_config.properties");
		 FileInputStream iFile = new FileInputStream(baseconfigFile);
		 try { properties.load(iFile); } finally { iFile.close(); }
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	private static  BasicConfigStore instance = new  BasicConfigStore();
	
	public static BasicConfigStore getInstance(){
		return instance;
	}
	private Properties	 properties;
	
	public String getProperty(String key){
		try {
			return	properties.getProperty(key);
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns the singleton for chaining; a null key or value makes Properties throw, which is
	 * caught and printed, leaving the set unchanged.
	 */
	public BasicConfigStore setProperty(String key ,String value ){
		try {
			properties.setProperty(key, value );
		}catch(Exception e){
			e.printStackTrace();
		}
		return instance;
	}
	
	public BasicConfigStore removeProperty(String key){
		try {
			properties.remove(key);
		}catch(Exception e){
			e.printStackTrace();
		}
		return instance;
	}
	/**
	 * 持久化保存
	 */
	public void save(){
		try {
			File baseconfigFile= new File(FileUtil. dgc_cache +File.separator+"basic_config.properties");
			 // Replaces the file's contents with the full current set.
			 FileOutputStream oFile = new FileOutputStream(baseconfigFile, false);//true表示追加打开  
			 try { properties.store(oFile, ""); } finally { oFile.close(); }
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
