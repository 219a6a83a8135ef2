/*
 * Holds one favourite as rcvFavoriteAdapter shows it. The adapter uses intRFID to delete the
 * favourite, and intRIID to tag the thumbnail view and save a downloaded image. Values are set
 * once in the constructor.
 */
package com.melrizo.lakaraoke;

public class objSongFavorite {
    /**
     * Row ID in tblRecFavorite, passed to dtblRecFavorite when the favourite is removed.
     */
    int intRFID;
    /**
     * Catalogue ID of the song this favourite refers to.
     */
    int intRIID;
    String strSingler;
    String strMusic;
    String strVideoID;
    String strSongType;
    String strLanguage;
    /**
     * Thumbnail bytes. When null, the adapter shows a placeholder and downloads the image.
     */
    byte[] bytImageByte;


    public objSongFavorite(int intRFID, int intRIID, String strSingler, String strMusic, String strVideoID, String strSongType, String strLanguage, byte[] bytImageByte) {
        this.intRFID = intRFID;
        this.intRIID = intRIID;
        this.strSingler = strSingler;
        this.strMusic = strMusic;
        this.strVideoID = strVideoID;
        this.strSongType = strSongType;
        this.strLanguage = strLanguage;
        this.bytImageByte = bytImageByte;
    }

    public int getIntRFID() {
        return this.intRFID;
    }

    public int getIntRIID() {
        return this.intRIID;
    }

    public String getStrSingler() {
        return this.strSingler;
    }

    public String getStrMusic() {
        return this.strMusic;
    }

    public String getStrVideoID() {
        return this.strVideoID;
    }

    public String getStrSongType() {
        return this.strSongType;
    }

    public String getStrLanguage() {
        return this.strLanguage;
    }

    public byte[] getBytImageByte() {
        return this.bytImageByte;
    }
}
