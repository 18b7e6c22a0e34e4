/*
 * Shows the comment thread of a site task as a chat-style list and lets the user add comments. The
 * task arrives as an argument and is then refetched in full. Its comment list is sorted by
 * primaryKey and bound directly, so comments added here go into the task's own list. Comments the
 * server accepts are appended and the list scrolls to the end. On back, the updated task goes to
 * the previous screen through an Intent.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNFrameIcon;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.ArrayList;

import static com.android.foundation.util.FNFontUtil.FontType.FONT_BOLD;
import static com.android.foundation.util.FNFontUtil.FontType.FONT_SEMIBOLD;

public class CommentFragment extends HWFragment {
    private EOSiteTask        eoSiteTask;
    private FNFrameIcon       addCommentBttn;
    private EditText          commentInputView;
    
    @Override    
    protected void getArgs() {
        eoSiteTask = getParcelable("eoSiteTask");
    }
    
    @Override
    protected int fragmentLayout() {
        return R.layout.comment_fragment;
    }

    @Override
    protected void loadView() {
    	// The list is bound first from the task in the arguments, then filled again when the fetch
    	// completes.
    	loadAltaListView(R.layout.comment_row, commentArray());
        commentInputView = (EditText) findViewById(R.id.et_comment);
        addCommentBttn = (FNFrameIcon) findViewById(R.id.add_comment);
		addCommentBttn.setFrameColor(R.color.submitButtonColor);
		addCommentBttn.setIconColor(android.R.color.white);
		makeServerCommunication(true);
		FNUIUtil.setBackgroundRect((LinearLayout)findViewById(R.id.commentView), android.R.color.transparent, android.R.color.transparent, 1, 1);
    }

    @Override
    protected void setClickListeners() {
        addCommentBttn.setOnClickListener(this);
    }

    @Override
    public FNHttpRequest getRequest() {
        // Requests the full EOSiteTask entity by its key; the comments and attachments come back
        // on the entity.
        FNHttpRequest httpReq = FNHttpUtil.initPostRequest("FNPageLoadBean_entityData", new FNView("PAGE_LOAD", "PAGE_LOAD"), application().actionURLs("FNPageLoadBean_entityData"));
        httpReq.addToQueryParamHash("headerID",            eoSiteTask.primaryKey);
        httpReq.addToQueryParamHash("entityName",   "EOSiteTask");
        httpReq.setResultEntityType(EOSiteTask.class);
        return httpReq;
    }

    @Override
    protected void dataToView() {
        
    }
    
    @Override
    protected void setAccessibility() {
        
    }
    
    @Override
    public void onServerCommunicationComplete(FNHttpResponse httpResponse) {
        eoSiteTask = (EOSiteTask) httpResponse.resultObject();
        // The counts are taken from the fetched arrays rather than kept from the argument copy.
        eoSiteTask.noOfComments = eoSiteTask.eoTkCommentDetailArray.size();
        eoSiteTask.noOfAttachment = eoSiteTask.eoTkFileDetailArray.size();
        loadAltaListView(R.layout.comment_row, commentArray());
        setListViewDivider(android.R.color.transparent, 0);
        changeListBgColor(R.color.bg_color);
    }
    
    @Override
    public void onHttpSuccess(final IHTTPReq iReq, final FNHttpResponse httpResponse) {
        // Handles only the add-comment reply here; other actions go to the base class.
        if ("EOSiteTask_addComment".equals(iReq.actionId())) {
        	// The input is cleared only after the server accepts the comment, so a failed post
        	// keeps the typed text.
        	commentInputView.setText("");
        	EOCommentDetail eoCommentDetail = httpResponse.resultObject();
        	eoSiteTask.eoTkCommentDetailArray.add(eoCommentDetail);
        	// The count is raised by one rather than recounted. It matches the list size only if
        	// it matched before the add.
        	eoSiteTask.noOfComments = eoSiteTask.noOfComments+1;
        	setListViewItems(commentArray());
        	// Each commentArray call sorts again, so the new comment sits in primaryKey order
        	// before the list scrolls to its last row.
        	setListItemPosition(commentArray().size()-1);
        }
        else {
           super.onHttpSuccess(iReq, httpResponse);
        }
    }
    
    /**
     * Every bind goes through here, so every load gets the spaced transparent dividers and scrolls
     * to the last comment.
     */
    @Override
    public <T> void loadAltaListView(int layoutId, ArrayList<T> dataArray) {
        super.loadAltaListView(layoutId, dataArray, false, false);
        setListViewDivider(android.R.color.transparent, 8);
        setListItemPosition(commentArray().size()-1);
    }
    
    @Override
    public int getListViewResId() {
        return R.id.comment_list;
    }
    
    /**
     * Without a task this returns a new empty list. Otherwise it returns the task's own comment
     * list after sorting it by primaryKey, so later adds to that list change the task.
     */
    private ArrayList<EOCommentDetail> commentArray(){
        if (eoSiteTask == null) {
            return new ArrayList<EOCommentDetail>();
        }
    	FNListSort.sort(this.eoSiteTask.eoTkCommentDetailArray, "primaryKey");
        return this.eoSiteTask.eoTkCommentDetailArray;

    }
    
    @Override    
    public void createRow(final View view, final Object row) {
        final EOCommentDetail eoCommentDetail = (EOCommentDetail) row;
        // The same-user flag picks the side: the current user's comments use myImage, the shaded
        // background and right-aligned text; others use userImage and white.
        boolean isSameUser = eoCommentDetail.isSameUser();
        ListItemViewHolder listItemViewHolder = getListItemViewHolder(view);
        FNUserImage fnUserImage = isSameUser ? listItemViewHolder.myImage : listItemViewHolder.userImage;
        listItemViewHolder.myImageLayout.setVisibility(isSameUser?View.VISIBLE:View.GONE);
        listItemViewHolder.userImageLayout.setVisibility(isSameUser?View.GONE:View.VISIBLE);
        int color = FNUIUtil.getColor(isSameUser ? R.color.edittext_readonly :android.R.color.white);
        FNUIUtil.setBackgroundRect(listItemViewHolder.cardViewCommnet, color, color, 2, 10);
        listItemViewHolder.userName.setGravity(Gravity.END);
        fnUserImage.setURL(eoCommentDetail.commentedByMap.objUrl, eoCommentDetail.commentedByMap.getTitle());
        // For the user's own comments the top line shows the author name and the second line the
        // time. For others the two lines swap, along with their size and weight.
        listItemViewHolder.userName.setText(isSameUser?eoCommentDetail.commentedByMap.getTitle():eoCommentDetail.timeString());
        listItemViewHolder.userName.setTextSize(isSameUser?14:12);
        listItemViewHolder.userName.setTypeFace(isSameUser?FONT_BOLD:FONT_SEMIBOLD);
        listItemViewHolder.timing.setText(isSameUser?eoCommentDetail.timeString():eoCommentDetail.commentedByMap.getTitle());
        listItemViewHolder.timing.setTextSize(isSameUser?12:14);
        listItemViewHolder.timing.setTypeFace(isSameUser?FONT_SEMIBOLD:FONT_BOLD);
        // The comment text is stored as HTML and shown here as plain text.
        listItemViewHolder.commentDescription.setText(stripHtml(eoCommentDetail.getCommentText()));
        listItemViewHolder.commentDescription.setGravity(isSameUser?Gravity.END:Gravity.START);
    }
    
    /**
     * Renders the HTML and keeps only its text, dropping the markup.
     */
    public String stripHtml(String html) {
        return FNUIUtil.fromHtml(html).toString();
    }
    private static class ListItemViewHolder {
        FNUserImage      userImage, myImage;
        FNTextView       userName, timing, commentDescription;
        LinearLayout     commentDetailLayout;
        CardView          cardViewCommnet;
        View             myImageLayout, userImageLayout;
    }
    /**
     * Binds a row's child views once and keeps them in the view tag for recycled rows.
     */
    private ListItemViewHolder getListItemViewHolder(View view) {
        if (view.getTag() == null) {
            ListItemViewHolder listItemViewHolder = initListItemViewHolder(view);
            view.setTag(listItemViewHolder);
            return listItemViewHolder;
        }
        else {
            return (ListItemViewHolder) view.getTag();
        }
    }
    private ListItemViewHolder initListItemViewHolder(View view) {
        ListItemViewHolder listItemViewHolder = new ListItemViewHolder();
        listItemViewHolder.userImage = (FNUserImage)  view.findViewById(R.id.userImage);
        listItemViewHolder.myImage = (FNUserImage)  view.findViewById(R.id.myImage);
        listItemViewHolder.userName = (FNTextView) view.findViewById(R.id.userName);
        listItemViewHolder.timing = (FNTextView)  view.findViewById(R.id.timing);
        listItemViewHolder.commentDescription = (FNTextView)  view.findViewById(R.id.commentDescription);
        // The description typeface is set once when the holder is built, not on every bind.
        listItemViewHolder.commentDescription.setTypeFace(FONT_SEMIBOLD);
        listItemViewHolder.commentDetailLayout = (LinearLayout)  view.findViewById(R.id.commentDetail);
        listItemViewHolder.cardViewCommnet = (CardView) view.findViewById(R.id.cardViewCommnet);
        // myImageLayout and userImageLayout hold the leftTrangle and rightTrangle views; createRow
        // shows one and hides the other.
        listItemViewHolder.myImageLayout = view.findViewById(R.id.leftTrangle);
        listItemViewHolder.userImageLayout = view.findViewById(R.id.rightTrangle);
        return listItemViewHolder;
    }
    
    @Override    
    public void execute(final View view) {
        // Only the add button calls this, so an empty field stops the post before any request is
        // built.
        if (isEmptyView(commentInputView)) {
            showErrorIndicator(R.string.please_enter_a_comment);
            return;
        }
        FNHttpRequest httpReq = FNHttpUtil.initPostRequest("EOSiteTask_addComment", new FNView(view), application().actionURLs("EOSiteTask_addComment"));
        httpReq.addToQueryParamHash("headerID",            eoSiteTask.primaryKey);
        httpReq.addToObjectHash("commentText",      getTextFromView(commentInputView));
        // The reply is a single EOCommentDetail, which onHttpSuccess appends to the task.
        httpReq.setResultEntityType(EOCommentDetail.class);
        startHttpWorker(this, httpReq);
    }

    @Override    
    public boolean onBackPressed() {
    	Intent intent = new Intent();
        // The task goes back with its comments and count, so the previous screen can show what was
        // added here.
        intent.putExtra("reloadEOSiteTask", eoSiteTask);
        return reloadBackScreen(intent, 402);
    }
    
    @Override    
    public String emptyPageText() {
    	return getString(R.string.no_comments);
    }

    @Override
    public void createHeader(View view, Object row) {

    }
}
