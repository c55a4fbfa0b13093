package com.mm.buss.cctv.encode;

/**
 * Names and sizes of the device capture resolutions. The index of a name is the device's
 * resolution number (the index of nResolutionFPSMax and of the resolution bit masks); a few names
 * have one size for PAL (standard 0) and another for NTSC (standard 1).
 */
public class ResolutionFormatter {

    static final String[] NAMES = {"D1", "HD1", "BCIF", "CIF", "QCIF", "VGA", "QVGA", "SVCD", "QQVGA", "SVGA",
            "XVGA", "WXGA", "SXGA", "WSXGA", "UXGA", "WUXGA", "LTF", "720", "1080", "1_3M", "2M", "5M", "3M",
            "5_0M", "1_2M", "1408_1024", "8M", "2560_1920", "960H", "960_720", "NHD", "QNHD", "QQNHD"};

    /**
     * {PAL width, PAL height, NTSC width, NTSC height} of each name.
     */
    private static final int[][] SIZES = {
            {704, 576, 704, 480}, {352, 576, 352, 480}, {704, 288, 704, 240}, {352, 288, 352, 240},
            {176, 144, 176, 120}, {640, 480, 640, 480}, {320, 240, 320, 240}, {480, 480, 480, 480},
            {160, 128, 160, 128}, {800, 592, 800, 592}, {1024, 768, 1024, 768}, {1280, 800, 1280, 800},
            {1280, 1024, 1280, 1024}, {1600, 1024, 1600, 1024}, {1600, 1200, 1600, 1200},
            {1920, 1200, 1920, 1200}, {240, 192, 240, 192}, {1280, 720, 1280, 720}, {1920, 1080, 1920, 1080},
            {1280, 960, 1280, 960}, {1872, 1408, 1872, 1408}, {3744, 1408, 3744, 1408}, {2048, 1536, 2048, 1536},
            {2432, 2050, 2432, 2050}, {1216, 1024, 1216, 1024}, {1408, 1024, 1408, 1024}, {3296, 2472, 3296, 2472},
            {2560, 1920, 2560, 1920}, {960, 576, 960, 480}, {960, 720, 960, 720}, {640, 360, 640, 360},
            {320, 180, 320, 180}, {160, 90, 160, 90}};

    /**
     * The device's number of the resolution of that size, in either standard; -1 for a size
     * that has no name.
     */
    public static int getResolutionIndex(int width, int height) {
        for (int i = 0; i < SIZES.length; i++) {
            if ((SIZES[i][0] == width && SIZES[i][1] == height) || (SIZES[i][2] == width && SIZES[i][3] == height)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The name of a size, or "width*height" for a size that has none.
     */
    public static String getResolutionName(int width, int height) {
        int index = getResolutionIndex(width, height);
        return index >= 0 ? NAMES[index] : width + "*" + height;
    }

    /**
     * Width and height of a resolution name in the given standard (1 NTSC, else PAL). A name of the
     * form "width*height" or "widthxheight" is read as it is; anything else gives {0, 0}.
     */
    public static int[] parseResolution(String resolution, int videoStandard) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(resolution)) {
                return videoStandard == 1 ? new int[]{SIZES[i][2], SIZES[i][3]} : new int[]{SIZES[i][0], SIZES[i][1]};
            }
        }
        if (resolution != null) {
            String[] parts = resolution.split("[*xX]");
            if (parts.length == 2) {
                try {
                    return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
                } catch (NumberFormatException e) {
                    return new int[]{0, 0};
                }
            }
        }
        return new int[]{0, 0};
    }
}
