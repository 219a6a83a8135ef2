/*
 * Turns dot-separated codes into YouTube IDs by picking characters from a fixed lookup string, and
 * converts bitmaps to and from PNG bytes.
 */
package com.melrizo.lakaraoke;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class clsFunction {

    public static String strYouTubePictureLink = "https://img.youtube.com/vi/{ID}/default.jpg";
    String strEncryptText = "keLZbMITvTYOroLNE4Uaf4NeL9aaFCeAO9vNxO8sxjrAMAYc_MVqSyogswd1BydVFo-iV_gSYsEXEdtad_cVJPKfMfk0B6S-6yWoBGi0v3upVtDe32QDljbRFMxGFfhRBER5j5ByHcqGlkljD6ZyifGPm4KR8DmgNEPhDxX_thX9Vxwlqe3ziKzm_2KemMq4RaUJw4H5a-50kwVRAoqWAPZ24tiBOIDITTkLEORlzZojFz2u8VGZlvv1cRE3O5iuno8tcadNz5nCrGoxqQtV2GnnniyOaNztHWXhqBhZHUpg8UByt7E_EosJ1M5VErDNyVXxK76Ryve9g6euJ0l29ARitefFvolghDKfZ4Pl0Or8aitWxCcD5AEZ4E3wTslaaZUEo-wFd-2m9I8aNl7UbKaI-Nal0jtzsh_cqQyy6zq5yhPnvULylt_sObFCQbEWxuWUKXMYOBOEj5aJZPR7zXe-ixqebXJXWvz3nXEz8OLLGl8J1XF1lxmCgWBdxxNSTTKPx6m1ai-NbvkYpIdgiIBo9ZPsmr2C1VTPDkcXADS3yAqNBFPQkwAbhlGziVHLfoMiDxl4whHGRySAy2TJDdiwkIxhGEEHY7PaQ893jLk2QWlKv50g2_715fZX04pTF0JKLIMqUPpUVfIqmONBEnE_0N4Bae3flspPcD-PlCneAe8SzzAdiQfhnLJZEafGLaztSUeLO_g20qpNFe2DGSYwd7ssV2aamJuqHH-GkQqjAdhZmXjp8D-Ve2fKsNSMP5HjX-6_eniSrEY-Su6ZKM2KJBbErhezZGwux_2nRkbMl9tB6gUZHV123ZBlPuzY9LVN8utUsK8qBhpA7CyapgU3EtqAoIAmNfDBgItDO0xYNDtOA1ecYozUTR8H3VvLaNElGPjr8WooLXh1-E0munqoHKKqANAUwNN0_77MJO320a9Xz6IrV8hPnfGX5USnlvUZ9h3TwfFHjoowBOTt59-ow_EKtcHRYIIwicNh3";
    /**
     * Index file UpdateActivity downloads to learn the current data version.
     */
    public String strDataLink = "http://karaoke-data.example/LAKaraoke/5A54637E94889B9C9B5BB676787F.txt";

    //區段解碼
    public String GetYouTubeID(String strSortString){
        // Parts are hex: the first is a seed giving key = seed / 2 - 920 (integer division), each
        // later n gives 1-based position (n - key) / 2 in strEncryptText, and picked characters
        // are prepended, so the ID is built in reverse. For "730.A": 0x730 = 1840, key 0, (10 - 0)
        // / 2 picks the 5th character. Out-of-range positions make substring throw.
        String[] strAscii = strSortString.split("\\.");
        int intSeed = Integer.parseInt(strAscii[0], 16);
        int intKey = intSeed / 2 - 920;

        int intIndex;
        String strYouTubeID = "";
        for (int i = 1; i < strAscii.length; i++) {
            intIndex = (Integer.parseInt(strAscii[i], 16) - intKey) / 2;
            strYouTubeID = strEncryptText.substring(intIndex - 1, intIndex) + strYouTubeID;
        }
        return strYouTubeID;
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    public Bitmap Bytes2Bimap(byte[] b) {
        // An empty array gives null; decodeByteArray also returns null for bytes it cannot decode.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }
}
