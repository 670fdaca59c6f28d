package com.example.diyi.net.response;

/**
 * The label data printed for a mail order.
 */
public class PostPrintInfoEntity {
}
