/*
 * Caps the text in a field at the length passed to the constructor, trimming an insert that would
 * go past it.
 */
package com.garretro.daycare.module.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 限制输入长度
 */
public class LengthLimitInputFilter implements InputFilter {

    int maxLength = 20;
    public LengthLimitInputFilter(int length){
        maxLength = length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 判断新输入的字符合法性
        int keep = maxLength - (dest.length() - (dend - dstart));
        if (keep <= 0)
            return "";
        if (keep < end - start)
            return source.subSequence(start, start + keep);
        return null; // 返回null代表接收新的字符，否则转换为空字符串代表拒绝字符的输入
    }
}
