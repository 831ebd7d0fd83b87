/*
 * Records text typed into EditText views as setText actions. register accepts only EditText, and
 * setListener adds this object as an extra TextWatcher. Nothing is replaced, so there is nothing
 * to forward. Any change that inserts characters records the field's whole current text. Password
 * fields are recorded as the same number of '*' characters.
 */
package com.tencent.tesly.sdk.useraction;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

/**
 * EditText输入监控
 *
 */
public class AndroidTextWatcherListener extends AbstractAndroidViewListener
        implements TextWatcher {
    protected EditText m_edit = null;

    public AndroidTextWatcherListener(View view) {
        super(view);
    }

    public void register() {
        // 只对EditText类型的监控，其他类型不管
        if (m_view instanceof EditText) {
            m_edit = (EditText) m_view;
            setListener(null);
        }
    }

    /**
     * The argument is ignored. m_edit must already be set by register, or this throws a
     * NullPointerException.
     */
    public void setListener(Object listener) {
        m_edit.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 如果修改的文字大于0，则记录行为，否则认为是删除操作
        if (count > 0) {
            // The full field text is recorded, not only the inserted part. Example: typing "c"
            // after "ab" records "abc".
            String text = s.toString();
            if (isPasswordField()) {
                text = maskText(text.length());
            }
            createAction("setText", m_edit, text);
        }
    }

    /**
     * A field counts as a password field if either its transformation method hides input or its
     * input type is one of the password variations.
     */
    private boolean isPasswordField() {
        if (m_edit == null) return false;
        if (m_edit.getTransformationMethod() instanceof PasswordTransformationMethod) {
            return true;
        }
        // Masking with the class and variation masks drops the flag bits. For example,
        // TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD|TYPE_TEXT_FLAG_NO_SUGGESTIONS still matches
        // the first case.
        int variation = m_edit.getInputType()
                & (InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION);
        return variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
                || variation == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD)
                || variation == (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    /**
     * Example: length 4 gives "****", and length 0 gives "".
     */
    private static String maskText(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append('*');
        }
        return sb.toString();
    }
}
