package com.game.sdk.bean;

/**
 * The exit-dialog advert, read by Gson and saved under the preferences key "ADAVERT".
 */
public class AdavertBean {
    private String imgPath;
    private String imgADLinkUrl;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgADLinkUrl(String imgADLinkUrl) {
        this.imgADLinkUrl = imgADLinkUrl;
    }
}
