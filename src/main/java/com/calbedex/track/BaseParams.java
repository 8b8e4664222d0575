/*
 * Collects an object's upload values by reflection. A subclass's own fields become map keys under
 * their field names, then the fields of its direct superclass are added. Subclasses exclude fields
 * with NoUpload and add those values under other keys themselves.
 */
package com.calbedex.track;

import android.content.Context;
import android.text.TextUtils;

import com.calbedex.track.annotation.NoUpload;
import com.calbedex.track.config.DebugConfig;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * put or update any params used by API.
 * Field names are read by reflection and used as the upload keys.
 */
class BaseParams {

    // version
    int b = 1;

    // package name
    String a;

    public BaseParams(Context context){
        a = context.getPackageName();
    }

    /**
     * 反射所有字段,
     */
    Map<String,Object> toMap(){
        Map<String,Object> map = new HashMap<String, Object>();
        try{
            Field[] fs = getClass().getDeclaredFields();
            for(Field field : fs){
                NoUpload noUpload = field.getAnnotation(NoUpload.class);
                if(noUpload != null){
                    continue;
                }
                field.setAccessible(true);
                Object obj = field.get(this);
                // Nulls and empty strings from the subclass's fields are left out. Numbers such as
                // 0 are kept.
                if(obj != null
                        && (!(obj instanceof String)
                        || !TextUtils.isEmpty((String )obj))){
                    map.put(field.getName(),obj);
                }
            }

            // Superclass fields skip both the NoUpload check and the empty check, so a null value
            // still appears as a key.
            Field[] fs2 = getClass().getSuperclass().getDeclaredFields();
            for(Field f : fs2){
                f.setAccessible(true);
                Object val = f.get(this);
                map.put(f.getName(),val);
            }
        }catch(Exception e){
            if(DebugConfig.enabled){
                e.printStackTrace();
            }
        }

        // Seconds by integer division: 1234567 ms gives 1234. The key is added even when
        // reflection failed part way.
        map.put("client_time",new Date().getTime() / 1000);
        return map;
    }



}
