package com.example.diyi.net.response;

/**
 * One parcel of a re-delivery, with its new pickup password.
 */
public class OrderPassword {
}
