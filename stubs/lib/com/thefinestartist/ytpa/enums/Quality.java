// Stand-in for com.thefinestartist:ytpa (YouTube player activity library), which no registry
// serves: the thumbnail sizes the app asks for, each with YouTube's image name.
package com.thefinestartist.ytpa.enums;

public enum Quality {
    MEDIUM("mqdefault"),
    HIGH("hqdefault");

    private final String imageName;

    Quality(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }
}
