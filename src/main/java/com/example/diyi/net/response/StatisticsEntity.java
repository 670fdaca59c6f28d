package com.example.diyi.net.response;

/**
 * A courier's delivery statistics.
 */
public class StatisticsEntity {
}
