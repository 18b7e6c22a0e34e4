/*
 * Shows the comment thread of one checklist task setup received in the arguments, with a footer
 * input for adding a comment. Tapping send rejects empty text, otherwise posts the comment; on
 * success the returned comment is appended to the setup's list and any returned site-task key
 * stored, and after the message dialog closes the list is redrawn, or the back screen reloaded on
 * error. The soft input mode is set to resize in loadView and back to pan in onPause. Sending sets
 * willReloadBackScreen, which makes back navigation return an intent asking the previous screen to
 * reload.
 */
package com.calvolia.zipchecklist.revamp.ui.fragments;

import static com.android.foundation.util.FNFontUtil.FontType.FONT_BOLD;
import static com.android.foundation.util.FNFontUtil.FontType.FONT_SEMIBOLD;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpResponse;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.httpworker.IHTTPReq;
import com.android.foundation.httpworker.IHttpCallback;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNUserImage;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.entity.EOCommentDetail;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;

public class CommentEscalateFragment extends HWFragment {

  @NonNull
  private FNFontViewField addComment;
  private LinearLayout footerLayout;
  private FNEditText editComment;
  /**
   * Read from the "bneSiteTaskSetup" argument; its comment list is changed in place by sendComment
   * and redrawn by dataToView.
   */
  protected BNESiteTaskSetup bneSiteTaskSetup;

  @Override
  protected void getArgs() {
    this.bneSiteTaskSetup = (BNESiteTaskSetup) getParcelable("bneSiteTaskSetup");
  }

  @Override
  protected void loadView() {
    getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    footerLayout = findViewById(R.id.footerLayout);
    // Inflating with attach set to true appends to the footer, so clearing it first keeps a
    // repeated loadView from stacking a second input bar.
    footerLayout.removeAllViews();
    @NonNull final View footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_escalate, footerLayout, true);
    addComment = footerView.findViewById(R.id.add_comment);
    editComment = footerView.findViewById(R.id.et_comment);
  }

  @Override
  protected void setClickListeners() {
    addComment.setOnClickListener(this);
  }

  @Override
  protected void setAccessibility() {
    footerLayout.setVisibility(View.VISIBLE);
  }

  @Override
  protected void dataToView() {
    FNUIUtil.setBackgroundRect(addComment, com.calvolia.zipchecklist.R.color.new_green_color,
        FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._100dp));

    // dataToView also runs after a successful send, so clearing here empties the field the user
    // just submitted.
    editComment.setText(null);
    // The list is sorted on commentedAt before each load, since a newly sent comment is appended
    // at the end of the array.
    FNListSort.sort(bneSiteTaskSetup.eoChkTaskCommentDetailArray, "-commentedAt");
    loadAltaListView(R.layout.row_chk_comment, bneSiteTaskSetup.eoChkTaskCommentDetailArray, false, false);
    setListViewDivider(android.R.color.transparent, 0);
  }

  /**
   * Caches each row's child views in the row's tag so reused rows skip the findViewById lookups.
   */
  private static class ListItemViewHolder {
    private FNUserImage userImage;
    private FNTextView userName;
    private FNTextView timing;
    private FNTextView commentDescription;
    private CardView cardViewComment;
    private LinearLayout commentDetailLayout;
    private FNUserImage myImage;
    private View myImageLayout;
    private View userImageLayout;
  }

  @Override
  public void createRow(@NonNull final View view, @NonNull final Object data) {
    @NonNull final EOCommentDetail commentDetail = (EOCommentDetail) data;
    // sameUser mirrors the row: own comments show myImage on a read-only-coloured card with the
    // time first at 12 semibold, the name second at 14 bold and the text end-aligned, while others
    // show userImage on white with name first, time second and text start-aligned.
    final boolean sameUser = commentDetail.isSameUser();

    @NonNull final ListItemViewHolder listItemViewHolder = getListItemViewHolder(view);
    FNUserImage image = sameUser ? listItemViewHolder.myImage : listItemViewHolder.userImage;
    listItemViewHolder.myImageLayout.setVisibility(sameUser ? View.VISIBLE : View.GONE);
    listItemViewHolder.userImageLayout.setVisibility(sameUser ? View.GONE : View.VISIBLE);

    int color = FNUIUtil.getColor(sameUser ? com.android.foundation.R.color.edittext_readonly : android.R.color.white);
    FNUIUtil.setBackgroundRect(listItemViewHolder.cardViewComment, color, color, 2, 10f);

    image.setURL(commentDetail.commentedByMap.objUrl, commentDetail.commentedByMap.getTitle());
    listItemViewHolder.userName.setText(sameUser ? commentDetail.timeString() : commentDetail.commentedByMap.getTitle());
    listItemViewHolder.userName.setTextSize(sameUser ? 12f : 14f);
    listItemViewHolder.userName.setTypeFace(sameUser ? FONT_SEMIBOLD : FONT_BOLD);

    listItemViewHolder.timing.setText(sameUser ? commentDetail.commentedByMap.getTitle() : commentDetail.timeString());
    listItemViewHolder.timing.setTextSize(sameUser ? 14f : 12f);
    listItemViewHolder.timing.setTypeFace(sameUser ? FONT_BOLD : FONT_SEMIBOLD);

    // Empty text shows as an empty string; otherwise HTML is converted with fromHtml and only its
    // plain text is kept.
    listItemViewHolder.commentDescription.setText(isEmpty(commentDetail.getCommentText()) ? "" : stripHtml(commentDetail.getCommentText()));
    listItemViewHolder.commentDescription.setGravity(sameUser ? Gravity.END : Gravity.START);
  }

  @NonNull
  public String stripHtml(@NonNull final String htmlWithTags) {
    return FNUIUtil.fromHtml(htmlWithTags).toString();
  }

  @NonNull
  private ListItemViewHolder getListItemViewHolder(@NonNull final View theView) {
    // A null tag marks a freshly inflated row, whose holder is built and stored; any non-null tag
    // is assumed to be a holder.
    if (theView.getTag() == null) {
      @NonNull final ListItemViewHolder listItemViewHolder = initListItemViewHolder(theView);
      theView.setTag(listItemViewHolder);
      return listItemViewHolder;
    }
    else
      return (ListItemViewHolder) theView.getTag();
  }

  @NonNull
  private ListItemViewHolder initListItemViewHolder(@NonNull final View theView) {
    @NonNull final ListItemViewHolder rowViewHolder = new ListItemViewHolder();
    rowViewHolder.userImage = theView.findViewById(com.calvolia.foundation.R.id.userImage);
    rowViewHolder.myImage = theView.findViewById(R.id.myImage);
    rowViewHolder.userName = theView.findViewById(R.id.userName);
    rowViewHolder.timing = theView.findViewById(R.id.timing);
    rowViewHolder.commentDescription = theView.findViewById(R.id.commentDescription);
    rowViewHolder.commentDescription.setTypeFace(FONT_SEMIBOLD);
    rowViewHolder.commentDetailLayout = theView.findViewById(R.id.commentDetail);
    rowViewHolder.cardViewComment = theView.findViewById(R.id.cardViewCommnet);
    // The own-user image layout is the leftTrangle view and the other-user layout is rightTrangle.
    rowViewHolder.myImageLayout = theView.findViewById(R.id.leftTrangle);
    rowViewHolder.userImageLayout = theView.findViewById(R.id.rightTrangle);
    return rowViewHolder;
  }

  @Override
  public void execute(@NonNull final View view) {
    if (view.getId() == R.id.add_comment) {
      final String text = getTextFromView(editComment);
      // Empty text shows an error and sends nothing.
      if (isEmptyStr(text)) {
        FNUIUtil.showErrorIndicator(R.string.enterComment);
        return;
      }
      sendComment(text, view);
    }
  }

  private void sendComment(@NonNull final String commentText, @NonNull View view) {
    @NonNull String action = "HWZipChecklistBean_addTaskComment";
    final FNHttpRequest request = FNHttpUtil.initPostRequest(action, new FNView(view), application().actionURLs(action));

    request.addToObjectHash("eoCustChkTaskSetupPK", bneSiteTaskSetup.eoCustChkTaskSetupPK);
    // The site-task key is sent only when positive; when the server returns one it is stored on
    // success, so later comments from this screen include it.
    if (bneSiteTaskSetup.eoChkSiteTaskPK > 0)
      request.addToObjectHash("eoChkSiteTaskPK", bneSiteTaskSetup.eoChkSiteTaskPK);
    request.addToObjectHash("isOnDemand", bneSiteTaskSetup.isOnDemand);
    request.addToObjectHash("eoSiteDayChklistPK", bneSiteTaskSetup.eoSiteDayChklistPK);
    request.addToObjectHash("busiDate", getSelectedDate().toServerFormat());
    request.addToObjectHash("commentText", commentText);
    request.setResultEntityType(EOCommentDetail.class);
    // Set before the request starts, so even a failed send makes back navigation ask the previous
    // screen to reload.
    willReloadBackScreen = true;
    startHttpWorker(new IHttpCallback() {
      @Override
      public void onHttpSuccess(@NonNull final IHTTPReq ihttpReq, @NonNull final FNHttpResponse httpResponse) {
        final EOCommentDetail commentDetail = (EOCommentDetail) httpResponse.resultObject();
        Long eoChkSiteTaskPK = (Long) httpResponse.extraObjectForKey(Long.class, "eoChkSiteTaskPK");
        if (isNonEmpty(eoChkSiteTaskPK)) {
          bneSiteTaskSetup.eoChkSiteTaskPK = eoChkSiteTaskPK;
        }
        bneSiteTaskSetup.eoChkTaskCommentDetailArray.add(commentDetail);
      }

      @Override
      public void onHttpMsgDlgDismiss(@NonNull final IHTTPReq ihttpReq, @NonNull final FNHttpResponse httpResponse) {
        // Success redraws the list with the appended comment; an error response reloads the back
        // screen instead.
        if (!httpResponse.isError()) {
          dataToView();
        }
        else reloadBackScreen();
      }
    }, request);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, final Intent data) {
    // A result from a child screen overrides the flag, and a result without the extra resets it to
    // false.
    if (data != null) {
      willReloadBackScreen = data.getBooleanExtra("willReloadBackScreen", false);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public boolean onBackPressed() {
    // When a reload is pending, back returns an intent with the flag set and uses
    // reloadBackScreen's result instead of the default handling.
    if (willReloadBackScreen) {
      @NonNull final Intent intent = new Intent();
      intent.putExtra("willReloadBackScreen", true);
      return reloadBackScreen(intent);
    }
    return super.onBackPressed();
  }

  @Override
  public void onPause() {
    // Restores pan mode when the screen pauses, undoing the resize mode set in loadView.
    getHostActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    super.onPause();
  }

  @Override
  protected int fragmentLayout() {
    return R.layout.fnlistview_layout;
  }
}
