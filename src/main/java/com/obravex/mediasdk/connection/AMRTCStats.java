/*
 * Holds collected audio and video statistics as lists of key-value maps, plus one
 * bandwidth-estimate map, and renders them as JSON.
 */
package com.obravex.mediasdk.connection;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AMRTCStats 相关信息
 *
 */
public class AMRTCStats {
    public List<Map<String, Object>> audioStats = new ArrayList<Map<String, Object>>();
    public List<Map<String, Object>> videoStats = new ArrayList<Map<String, Object>>();
    public Map<String, Object> videoBwe = new HashMap<String, Object>();

    @Override
    public String toString() {
        // fastjson serializes the public fields, so a fresh instance prints three empty
        // collections.
        return JSON.toJSONString(this);
    }
}
