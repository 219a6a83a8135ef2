/*
 * Holds one catalogue song: its ID, its text fields and its thumbnail bytes, set once in the
 * constructor and exposed through getters. Unlike objSongFavorite it carries the site and has no
 * favourite ID.
 */
package com.melrizo.lakaraoke;

public class objSongList {
    int intID;
    String strSingler;
    String strMusic;
    /**
     * The site is kept here as text, while the database column holds an integer.
     */
    String strSite;
    String strVideoID;
    String strSongType;
    String strLanguage;
    /**
     * The constructor stores the array it is given as a reference, not a copy.
     */
    byte[] bytImageByte;

    public objSongList(int intID, String strSingler, String strMusic, String strSite, String strVideoID, String strSongType, String strLanguage, byte[] bytImageByte) {
        this.intID = intID;
        this.strSingler = strSingler;
        this.strMusic = strMusic;
        this.strSite = strSite;
        this.strVideoID = strVideoID;
        this.strSongType = strSongType;
        this.strLanguage = strLanguage;
        this.bytImageByte = bytImageByte;
    }

    public int getIntID() {
        return this.intID;
    }

    public String getStrSingler() {
        return this.strSingler;
    }

    public String getStrMusic() {
        return this.strMusic;
    }

    public String getStrSite() {return this.strSite;}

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
