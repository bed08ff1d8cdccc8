/*
 * Input filter that drops a lone space or a lone newline and accepts any other input unchanged.
 */
package com.garretro.daycare.module.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 禁止输入空格和回车符
 */
public class NoSpaceEnterInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // 判断新输入的字符合法性
        if (source.toString().equals(" "))
            return "";
        if (source.toString().equals("\n"))
            return "";
        return null; // 返回null代表接收新的字符，否则转换为空字符串代表拒绝字符的输入
    }
}
