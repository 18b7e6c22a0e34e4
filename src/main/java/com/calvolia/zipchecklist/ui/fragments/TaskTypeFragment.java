/*
 * Base page for one site task inside a paged task list. It reads the task and its place in the
 * list from the arguments, then fills a header tile, the description, the mandatory label and a
 * corrective-action selector, and routes every click through execute. Paging works by setting the
 * current item of the activity's FNViewPager, and disableView locks both the arrows and swiping
 * while a page still needs input. The action picked in the popup is kept in
 * selectedCorrectiveAction, which subclasses read; showNoneCrctvAct lets them decide whether a
 * None entry is offered. getArgs must run before the other hooks, since each of them dereferences
 * eoSiteTask.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.component.FNDropDown;
import com.android.foundation.ui.component.FNImageInfoTile;
import com.android.foundation.ui.component.FNImageView;
import com.android.foundation.ui.component.FNSelectionPopup;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.component.FNViewPager;
import com.android.foundation.ui.fragment.FNFragmentLoader;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNFontUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCorrectiveActionCatalog;
import com.calvolia.zipchecklist.entity.EOSiteTask;

import java.util.List;

public abstract class TaskTypeFragment extends HWFragment implements FNImageInfoTile.OnComponentActionListener
{
	FNImageInfoTile fnImageInfoTile;
	FNTextView mandatory;
	FNTextView taskDescView;
	private FNImageView infoImg;
	private FNImageView correctiveNotes;
	protected View correctiveContainer;
	FNTextView correctiveActionMsg;
	private FNDropDown correctiveActionSelector;
	protected EOSiteTask eoSiteTask;
	protected EOCorrectiveActionCatalog selectedCorrectiveAction;
	/**
	 * Zero-based index of this page in the pager; the header shows it plus one, and moveToNext and
	 * moveToPrev step the pager from it.
	 */
	private int position;
	private int totalTask;
	/**
	 * Last popup opened by showCorrectiveTypePopup, kept so that a second tap while it is still
	 * showing does nothing.
	 */
	FNSelectionPopup altaListPopup = null;

	@Override
	protected void getArgs()
	{
		eoSiteTask = (EOSiteTask) getParcelable("eoSiteTaskKey");
		// Seeded from the task's own corrective action, so subclasses see a selection before the
		// popup is ever used.
		selectedCorrectiveAction = eoSiteTask.getCorrectiveAction();
		position = getArgsInt("position");
		totalTask = getArgsInt("total");
	}

	@Override
	protected void loadView()
	{
		fnImageInfoTile = findViewById(R.id.fnswape);
		taskDescView = findViewById(R.id.description);
		mandatory = findViewById(R.id.mandatory);
		infoImg = findViewById(R.id.info_image);
		correctiveNotes = findViewById(R.id.correctiveNotes);
		correctiveActionSelector = findViewById(R.id.corrective_action);
		correctiveContainer = findViewById(R.id.corrective_container);
		correctiveActionMsg = findViewById(R.id.correctiveActionMsg);

	}

	@Override
	protected void dataToView()
	{
		loadHeaderPart();
		correctiveNotes.setImageResource(eoSiteTask.getCorrectiveNotesDrawable());
		taskDescView.setText(eoSiteTask.eoCustTaskSetup_description);
		mandatory.setText(getString(eoSiteTask.isMandatory ? R.string.mandatory : R.string.optional));
		infoImg.setImageResource(R.drawable.info_icon);
		setCorrectiveActionState();
		fnImageInfoTile.setTotalPageCardViewColor(FNUIUtil.getColor(R.color.blue_colornew));
		fnImageInfoTile.setTotlePageColor(FNUIUtil.getColor(android.R.color.white));
		// With no catalog the container is INVISIBLE rather than GONE, so it keeps its space;
		// setAccessibility sets the same state again.
		correctiveContainer.setVisibility(isEmpty(eoSiteTask.custTaskCrctActionArray()) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void setAccessibility()
	{
		infoImg.setVisibility(eoSiteTask.getEexpDescription() != null ? View.VISIBLE : View.GONE);
		correctiveContainer.setVisibility(isEmpty(eoSiteTask.custTaskCrctActionArray()) ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	protected void setClickListeners()
	{
		// The description is clickable only when there is an explanation to open; when there is
		// none, setAccessibility hides the info icon as well.
		if (eoSiteTask.getEexpDescription() != null)
		{
			taskDescView.setOnClickListener(this);
		}
		infoImg.setOnClickListener(this);
		correctiveActionSelector.setOnClickListener(this);
		correctiveNotes.setOnClickListener(this);
	}

	@Override
	public void execute(View view)
	{
		// The info icon and the description both open the explanation page.
		if (view.getId() == R.id.info_image || view.getId() == R.id.description)
		{
			openCOmpleteDesription();
		}
		else if (view.getId() == R.id.corrective_action)
		{
			showCorrectiveTypePopup();
		}
		else if (view.getId() == R.id.correctiveNotes)
		{
			openNotesFragment();
		}
	}

	public void openCOmpleteDesription()
	{
		TaskDescriptionDetailFragment taskDescriptionDetailFragment = new TaskDescriptionDetailFragment();
		Bundle b = new Bundle();
		b.putParcelable("eoSiteTask", eoSiteTask);
		b.putString("headerTxt", getString(R.string.explanation));
		updateFragment(taskDescriptionDetailFragment, b);
	}

	protected void loadHeaderPart()
	{
		fnImageInfoTile.setOnActionListener(this);
		fnImageInfoTile.setTopImage(eoSiteTask.isCritical ? R.drawable.critical_task_red : R.drawable.critical_task_grey);
		// The task icon is only a fallback, used when the task carries no image URL.
		int iconDraabl = eoSiteTask.getTaskIconDrawable();
		if(eoSiteTask.objUrl != null)
		{
			fnImageInfoTile.setcenterImage(eoSiteTask.objUrl);
		}
		else
		{
			fnImageInfoTile.setcenterImage(iconDraabl);
		}
		// Example: position 0 with totalTask 5 hides the back arrow and shows "1 of 5".
		fnImageInfoTile.hidePrevIcon(position == 0);
		fnImageInfoTile.setTotlePage(position + 1 + " of " + totalTask);
		// The next arrow is hidden here only when position equals totalTask.
		if (position == totalTask)
		{
			fnImageInfoTile.hideNextIcon(true);
		}

		// When the parent's target is a fragment loader or a date-range list, the page stands
		// alone, so both arrows go; getTaskDetailFragment and the temperature subclass test the
		// same pair of types.
		if (getParentFragment().getTargetFragment() instanceof FNFragmentLoader || getParentFragment().getTargetFragment() instanceof DateRangeTaskFragment)
		{
			fnImageInfoTile.hideNextIcon(true);
			fnImageInfoTile.hidePrevIcon(true);
		}
	}

	@Override
	public void onNextClick()
	{
		moveToNext();
	}

	@Override
	public void onPreviousClick()
	{
		moveToPrev();
	}


	public void openNotesFragment()
	{
		// A zero action key means no corrective action is set, so there are no notes to open.
		if (eoSiteTask.custCorrectiveAction == 0)
		{
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("eoSiteTask", eoSiteTask);
		bundle.putBoolean("isFollowUp", false);
		// Notes stay editable only while the action is not acknowledged and this is the current
		// task.
		boolean canEdit = !eoSiteTask.correctiveAcknowledged && eoSiteTask.isCurrentTask();
		bundle.putBoolean("canEdit", canEdit);
		bundle.putString("headerTxt", FNStringUtil.getStringForID(R.string.corrective_comment));
		updateFragment(new AddFollowupCommentFragment(), bundle);
	}

	public TaskDetailFragment getTaskDetailFragment()
	{
		// Standalone pages reach the detail fragment as the host's page fragment, others look it
		// up by the taskContainer id; callers check the result for null.
		if (getParentFragment().getTargetFragment() instanceof DateRangeTaskFragment || getParentFragment().getTargetFragment() instanceof FNFragmentLoader)
		{
			return (TaskDetailFragment) getHostActivity().getPageFragment();
		}
		else
		{
			return (TaskDetailFragment) getHostActivity().findFragmentById(R.id.taskContainer);
		}
	}

	protected void changeWillReload()
	{
		// Does nothing when no detail fragment is found.
		if (getTaskDetailFragment() != null)
		{
			getTaskDetailFragment().changeWillReload();
		}
	}

	protected void disableView(boolean flag)
	{
		// true hides both arrows; false restores them by the same position rules that
		// loadHeaderPart uses.
		if (flag)
		{
			fnImageInfoTile.hidePrevIcon(true);
			fnImageInfoTile.hideNextIcon(true);
		}
		else
		{
			fnImageInfoTile.hidePrevIcon(position == 0);
			fnImageInfoTile.hideNextIcon(false);
			if (position == totalTask)
			{
				fnImageInfoTile.hideNextIcon(true);
			}
		}
		FNViewPager pager = getViewPager();
		// Paging follows the flag, so a locked page cannot be swiped away either; when there is no
		// pager, only the arrows change.
		if (pager != null)
		{
			pager.setPagingEnabled(!flag);
		}
	}

	private FNViewPager getViewPager()
	{
		// Found through the application's current activity rather than this fragment's view, so it
		// is null whenever that layout is not showing.
		return (FNViewPager) FNApplicationHelper.application().getActivity().findViewById(R.id.fragmentLoaderviewpager);
	}

	public void showCorrectiveTypePopup()
	{
		// Built with the subclass's choice on offering a None entry, and given the current
		// selection.
		List<FNUIEntity> catalogItems = eoSiteTask.correctiveActions(showNoneCrctvAct(), selectedCorrectiveAction);
		// Nothing opens for a page that is not visible or for an empty catalog.
		if (!isVisible() || catalogItems.size() == 0)
		{
			return;
		}
		if (altaListPopup != null && altaListPopup.isShowing())
		{
			return;
		}
		altaListPopup = new FNSelectionPopup(getActivity(), catalogItems, true)
		{
			@Override
			public void onDismiss(List<FNUIEntity> dismissedAltaList, List<FNUIEntity> initiallySelected, List<FNUIEntity> items)
			{
				// A dismiss with no pick leaves both the selection and paging as they were.
				if (isEmpty(dismissedAltaList))
				{
					return;
				}
				// Only the first picked item counts; after it is applied, paging on the detail
				// fragment's pager is switched back on.
				FNUIEntity selectedEntity = dismissedAltaList.get(0);
				onCorrectiveDialogDismiss(selectedEntity);
				if (getTaskDetailFragment() != null)
				{
					getTaskDetailFragment().fnViewPager.setPagingEnabled(true);
				}
			}
		};
		altaListPopup.setHeaderTitle(FNStringUtil.getStringForID(R.string.selectCorrectiveAction));
		altaListPopup.show();
	}

	public void onCorrectiveDialogDismiss(FNUIEntity selectedEntity)
	{
		// The catalog entry travels in the tag; an item without one clears the selection.
		selectedCorrectiveAction = selectedEntity.tag != null ? (EOCorrectiveActionCatalog) selectedEntity.tag : null;
		// Primary key 0 marks the None entry, which is shown as the none text with no object
		// behind it.
		if (selectedEntity.primaryKey != 0)
		{
			correctiveActionSelector.setSelectedObject(selectedEntity, selectedEntity.getDetail1());
		}
		else
		{
			correctiveActionSelector.setSelectedObject(null, getString(R.string.none));
		}
	}

	/**
	 * Tells showCorrectiveTypePopup whether to offer a None entry.
	 */
	protected abstract boolean showNoneCrctvAct();

	/**
	 * Default title style, used whenever no warning colour is needed; the two-argument form takes
	 * a colour.
	 */
	protected void setCorrectiveTitle(int correctiveTitle)
	{
		correctiveActionMsg.setText(correctiveTitle);
		correctiveActionMsg.setTextColor(FNUIUtil.getColor(R.color.lightBlack));
		correctiveActionMsg.setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);
	}

	protected void setCorrectiveTitle(int correctiveTitle, int colorCode)
	{
		correctiveActionMsg.setText(correctiveTitle);
		correctiveActionMsg.setTextColor(FNUIUtil.getColor(colorCode));
		correctiveActionMsg.setTypeFace(FNFontUtil.FontType.FONT_SEMIBOLD);
	}

	protected void setCorrectiveActionState()
	{
		// The selector is disabled once the task's corrective action is read-only, and it shows
		// the task's action when that action is found in the catalog.
		correctiveActionSelector.setEnabled(!eoSiteTask.isCorrectiveReadOnly());
		correctiveNotes.setImageResource(eoSiteTask.getCorrectiveNotesDrawable());
		EOCorrectiveActionCatalog correctiveActionCatalog = getCorrectiveAction();
		if (correctiveActionCatalog != null)
		{
			correctiveActionSelector.setSelectedObject(correctiveActionCatalog, correctiveActionCatalog.description);
		}
	}


	private EOCorrectiveActionCatalog getCorrectiveAction()
	{
		// The None check sits inside the loop, so a key of 0 yields the None entry only when the
		// catalog has at least one item; an empty catalog, or a key not in it, returns null and
		// leaves the selector text as it was.
		for (EOCorrectiveActionCatalog correctiveActionCatalog : eoSiteTask.custTaskCrctActionArray)
		{
			if (eoSiteTask.custCorrectiveAction == 0)
			{
				EOCorrectiveActionCatalog noneAction = new EOCorrectiveActionCatalog();
				noneAction.description = getString(R.string.none);
				noneAction.primaryKey = 0L;
				return noneAction;
			}
			if (correctiveActionCatalog.primaryKey == eoSiteTask.custCorrectiveAction)
			{
				return correctiveActionCatalog;
			}
		}
		return null;
	}


	public void moveToNext()
	{
		// The title style is reset before the bounds check, so it is reset even on the last page.
		setCorrectiveTitle(R.string.corrective_action);
		// Stops at the same bound that hides the next arrow.
		if (position == totalTask)
		{
			return;
		}
		FNViewPager pager = getViewPager();
		if (pager != null)
		{
			pager.setCurrentItem(position + 1);
		}
	}

	private void moveToPrev()
	{
		FNViewPager pager = getViewPager();
		if (pager != null)
		{
			pager.setCurrentItem(position - 1);
		}
	}

}
