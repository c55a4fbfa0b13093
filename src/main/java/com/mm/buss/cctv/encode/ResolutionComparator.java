/*
 * Orders resolution strings by pixel area, using the width and height from
 * ResolutionFormatter.parseResolution, and equal areas compare as 0. Arguments that are not
 * Strings throw ClassCastException.
 */
package com.mm.buss.cctv.encode;

import java.io.Serializable;
import java.util.Comparator;

public class ResolutionComparator implements Comparator<Object>, Serializable {
    @Override
    public int compare(Object resolution1, Object resolution2) {
        String value1 = (String) resolution1;
        String value2 = (String) resolution2;
        int[] width_height_1 = ResolutionFormatter.parseResolution(value1, 0);
        int[] width_height_2 = ResolutionFormatter.parseResolution(value2, 0);

        // larger resolutions sort first
        int area1 = width_height_1[0] * width_height_1[1];
        int area2 = width_height_2[0] * width_height_2[1];
        // For example, 1920 by 1080 (2073600) against 1280 by 720 (921600) returns -1, so 1920 by
        // 1080 is placed ahead.
        if(area1 > area2){
            return -1;
        }else if(area1 == area2){
            return 0;
        }else{
            return 1;
        }
    }
}
