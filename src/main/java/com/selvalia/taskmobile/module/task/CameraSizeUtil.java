/*
 * Picks camera preview or picture sizes from lists of Camera.Size. Each finder sorts its list in
 * place, ascending by width and then height, and scans it so that the largest qualifying size
 * wins. When nothing matches exactly, it falls back to a looser rule. findPreviewSize also removes
 * entries from the first list it is given.
 */
package com.selvalia.taskmobile.module.task;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizeUtil {

    /**
     * Orders by width, then by height on equal width: 1280x720 sorts before 1280x960, which sorts
     * before 1920x1080.
     */
    static class SizeComparator implements Comparator {

        public int compareSizes(Camera.Size lhs, Camera.Size rhs) {
            if (lhs.width < rhs.width){
                return -1;
            }else if(lhs.width == rhs.width){
                if(lhs.height < rhs.height){
                    return -1;
                }else if(lhs.height == rhs.height){
                    return 0;
                }
            }
            return 1;
        }

        public int compare(Object obj0, Object obj1) {
            return compareSizes((Camera.Size) obj0, (Camera.Size) obj1);
        }
    }

    public static Camera.Size findPreviewSize(List<Camera.Size> sizes, List<Camera.Size> supportSizes, int screenHeight, int screenWidth) {

        if(sizes == null || supportSizes == null){
            return null;
        }
        // Keeps only the sizes also present in supportSizes, which changes the caller's list.
        sizes.retainAll(supportSizes);
        Collections.sort(sizes, new SizeComparator());
        Camera.Size foundSize = null;
        if(screenHeight != 0 && screenWidth != 0){
            // Searches from the largest size down for one exactly equal to the screen dimensions.
            for(int i = sizes.size() -1 ; i >= 0; i --){
                if(sizes.get(i).width == screenWidth && sizes.get(i).height == screenHeight){
                    foundSize = sizes.get(i);
                    break;
                }
            }
        }

        if(foundSize == null){
            for(int i = sizes.size() -1 ; i >= 0; i --){
                // When the screen size is unknown or an entry has zero height, the largest size is
                // taken outright.
                if(screenHeight == 0 || screenWidth == 0 || sizes.get(i).height == 0){
                    foundSize = sizes.get(sizes.size() -1);
                    break;
                }else {
                    float ration = (float) sizes.get(i).width / (float) sizes.get(i).height;
                    float screenRation = (float) screenWidth / (float) screenHeight;
                    // Accepts an aspect within 0.4 of the screen's and a size of at least
                    // 1280x720. For a 1920x1080 screen (1.78) with no exact match, 1280x720 (1.78)
                    // passes but 1280x960 (1.33, below 1.38) does not. The result is null if
                    // nothing qualifies.
                    if (ration >= screenRation - 0.4 && ration <= screenRation + 0.4 && sizes.get(i).width >= 1280 && sizes.get(i).height >= 720) {
                        foundSize = sizes.get(i);
                        break;
                    }
                }
            }
        }
        // A zero-sized result is reported as no match.
        if(foundSize != null && (foundSize.width == 0 || foundSize.height == 0)){
            foundSize = null;
        }
        return foundSize;
    }

    public static Camera.Size findSizeByRatio(List<Camera.Size> sizes,int width,int height){
        float ratio = (float)width/(float)height;
        Camera.Size foundSize = null;
        Collections.sort(sizes, new SizeComparator());
        List<Camera.Size> realSizes = new ArrayList<Camera.Size>();
        for(Camera.Size size : sizes){
            // Compares width/height against the size's height/width, so a 720x1280 request matches
            // a 1280x720 size (both 0.5625). Float equality means only exact ratios match.
            if(ratio == (float)size.height/(float)size.width){
                realSizes.add(size);
            }
        }
        if(realSizes == null || realSizes.size() == 0){
            // Without an exact ratio, the largest size overall is returned.
            foundSize = sizes.get(sizes.size()-1);
        }else{
            foundSize = realSizes.get(realSizes.size() -1);
        }
        return foundSize;
    }

    public static Camera.Size findSizeByAspect(List<Camera.Size> sizes, float aspect) {
        Camera.Size foundSize = null;
        Collections.sort(sizes, new SizeComparator());
        for (Camera.Size size : sizes) {
            float sizeAspect = 0.0F;
            // Aspect is the long side over the short side, so orientation does not matter.
            if (size.width > size.height) {
                sizeAspect = (float) size.width / size.height;
            } else {
                sizeAspect = (float) size.height / size.width;
            }
            // Each exact match overwrites the previous one, leaving the largest. If none matches,
            // the largest exact 4:3 size is used, and null is returned if there is none of those
            // either.
            if (sizeAspect - aspect == 0) {
                foundSize = size;
            }
        }
        if (foundSize == null) {
            for (Camera.Size size : sizes) {
                float sizeAspect = 0.0F;
                if (size.width > size.height) {
                    sizeAspect = (float) size.width / size.height;
                } else {
                    sizeAspect = (float) size.height / size.width;
                }
                if (sizeAspect == 4F / 3F) {
                    foundSize = size;
                }
            }
        }
        return foundSize;
    }
}
