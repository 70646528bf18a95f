/*
 * A plain mutable holder for the two endpoints of a segment; its fields are written directly.
 */
package com.dorronor.common.widget;

/**
 * 验证码输入框下划线的起止坐标
 */
public class Line {
    public float startX;
    public float startY;
    public float endX;
    public float endY;
}
