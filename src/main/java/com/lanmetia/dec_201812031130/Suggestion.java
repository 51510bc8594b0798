package com.lanmetia.dec_201812031130;

import com.lanmetia.social.SendMail;

/**
 * Suggestion form, sent to the station's contact address
 */
public class Suggestion extends SendMail {
    {
        title = "Suggestion";
        messageHint = "Suggestion";
    }
}
