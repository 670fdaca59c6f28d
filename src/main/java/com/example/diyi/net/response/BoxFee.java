package com.example.diyi.net.response;

/**
 * One fee table of SystemEntity.BoxRate (posting or sending); the app only stores it, as JSON in
 * the box_rate setting.
 */
public class BoxFee {
}
