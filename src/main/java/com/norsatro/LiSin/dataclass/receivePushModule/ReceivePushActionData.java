/*
 * Base for push action payloads: setActionDataMap passes each map entry to setAll. setAll does
 * nothing here, and subclasses override it to store the keys they recognise.
 */
package com.norsatro.LiSin.dataclass.receivePushModule;

import java.io.Serializable;
import java.util.Map;

public class ReceivePushActionData implements Serializable {
    public ReceivePushActionData(){

    }

    public void setActionDataMap(Map<String,String> p_map){
        for(Object key : p_map.keySet()){
            // The call dispatches to the subclass's setAll, and entries arrive in the map's own
            // key order. A null key would throw on toString.
            setAll(key.toString(), p_map.get(key));
        }
    }
    public void setAll(String key, String value){
    }

    public ReceivePushActionData bundleToReceivePushActionData(Serializable receivePushActionData){
        // Returns the argument cast to this type, or null when it is null or some other
        // Serializable. The receiving instance's own state is not used.
        if (receivePushActionData==null || !(receivePushActionData instanceof ReceivePushActionData)) return null;
        return (ReceivePushActionData)receivePushActionData;
    }
}
