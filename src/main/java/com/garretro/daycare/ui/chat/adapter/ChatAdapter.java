/*
 * Binds chat rows for a RecyclerView: each row gets the sender name, a relative time, an avatar
 * and the message text. convert fills the shared fields and hands the text to checkRegex, which
 * decides between plain text and a tappable link. A link is built only when the message contains
 * one of the two announcement addresses from Config and the regex finds a URL.
 */
package com.garretro.daycare.ui.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.utils.TimeUtil;
import com.cybetor.common.view.CircleImageView;
import com.cybetor.common.widget.SupportTextView;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.config.Config;
import com.garretro.daycare.entity.ChatEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatAdapter extends BaseRecyclerViewAdapter<ChatEntity> {

    /**
     * Matches http, https, ftp and file URLs; the last character class leaves out '.', ',', ';',
     * ':', '!' and '?', so punctuation that ends a sentence is not taken into the URL.
     */
    private String regex = "(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";

    /**
     * Registers two row layouts, keyed by view type 0 and 1.
     */
    public ChatAdapter(Context context, List<ChatEntity> data) {
        super(context, data);
        addItemType(0, R.layout.item_chat_1);
        addItemType(1, R.layout.item_chat_2);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatEntity item) {
        helper.setText(R.id.item_message_baby_name, item.getAdduser());
        // The stored time is multiplied by the long 1000L, so a seconds value becomes milliseconds
        // without int overflow.
        helper.setText(R.id.item_message_time, TimeUtil.getFriendTimeOffer(mContext, item.getAddtime() * 1000L));

        CircleImageView userImg = helper.getView(R.id.m_message_baby_cover);
        GlideUtils.loadUserCoverImage(mContext, item.getUserimg(), userImg);

        SupportTextView contentTv = helper.getView(R.id.item_message_content);
        checkRegex(contentTv, item.getContent());
    }

    /**
     * Empty or null content, text with no regex match, or a match without an announcement address
     * all fall through to plain setText.
     */
    private void checkRegex(SupportTextView contentTv, String content) {
        if (!TextUtils.isEmpty(content)) {
            SpannableStringBuilder span = SpanUtils.with(contentTv).create();
            List<String> matches = RegexUtils.getMatches(regex, content);
            if (matches != null && !matches.isEmpty()) {
                if (content.contains(Config.ANNOUNCEMENT_URL_HTTP) || content.contains(Config.ANNOUNCEMENT_URL_HTTPS)) {
                    // The link target is the first regex match, which need not be the announcement
                    // address itself.
                    String url = matches.get(0);
                    int index = content.indexOf(url);
                    // Only the text before the URL is appended, so the URL is not displayed. For
                    // "Read more " followed by a URL, index is 10 and the span holds those 10
                    // characters, all of them clickable and colored. A URL at the start gives
                    // index 0, so every span covers an empty range.
                    span.append(content.substring(0, index));
                    URLSpan urlSpan = new URLSpan(url);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Uri uri = Uri.parse(url);
                            ActivityUtils.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        }
                    };
                    LogUtils.e(0, index);
                    span.setSpan(clickableSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without LinkMovementMethod, taps on the ClickableSpan are not delivered.
                    contentTv.setMovementMethod(LinkMovementMethod.getInstance());
                    span.setSpan(urlSpan, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.colorAccent)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    contentTv.setText(span);
                } else {
                    contentTv.setText(content);
                }
            } else {
                contentTv.setText(content);
            }
        } else {
            contentTv.setText(content);
        }
    }


}
