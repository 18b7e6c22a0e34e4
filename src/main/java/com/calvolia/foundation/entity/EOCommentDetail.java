/*
 * Comment entity whose helpers decide how a comment is shown: whether it belongs to the signed-in
 * user, and its time in row form.
 */
package com.calvolia.foundation.entity;

import com.android.foundation.FNTimestamp;
import com.android.foundation.util.FNTimeUtil;
import com.calvolia.foundation.HWEntityObject;

/**
 * A comment on a task: its text, who wrote it and when ("yyyy-MM-dd HH:mm:ss").
 */
public class EOCommentDetail extends HWEntityObject {

    public String commentText;
    public EOCustUser commentedByMap;
    public String commentedAt;

    public String getCommentText() {
        return commentText;
    }

    /** Whether the signed-in user wrote the comment. */
    public boolean isSameUser() {
        // Compared by primary key, not by object; a comment without an author is never the user's.
        return commentedByMap != null && commentedByMap.primaryKey == currentUser().primaryKey;
    }

    /** When the comment was written, in the row form; "" when unknown. */
    public String timeString() {
        FNTimestamp timestamp = FNTimeUtil.getTimestamp(commentedAt);
        return timestamp == null ? "" : timestamp.toRowFormat();
    }
}
