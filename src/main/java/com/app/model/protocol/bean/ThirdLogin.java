/*
 * Empty class with no fields or methods.
 */
package com.app.model.protocol.bean;

public class ThirdLogin {
}
