/*
 * Mutable holder pairing a String name with an arbitrary Object value. With the no-arg constructor
 * both fields start null, and the setters can replace either at any time.
 */
package com.tencent.tesly.util;

/**
 * 方便的name-value结构
 * 
 */
public class NameValuePair {

    public NameValuePair() {
    }

    public NameValuePair(String name, Object val) {
        m_name = name;
        m_val = val;
    }

    public void setName(String name) {
        m_name = name;
    }

    public void setValue(Object val) {
        m_val = val;
    }

    public String getName() {
        return m_name;
    }

    public Object getValue() {
        return m_val;
    }

    private String m_name;
    private Object m_val;
}
