/*
 * Song request variant of SendMail: sends "song" and looks up "request_email".
 */
package com.lanmetia.social;

/**
 * Song request form
 */
public class Request extends SendMail {
    {
        title = "Request a Song";
        secondHint = "Song";
        secondKey = "song";
        toKey = "request_email";
    }
}
