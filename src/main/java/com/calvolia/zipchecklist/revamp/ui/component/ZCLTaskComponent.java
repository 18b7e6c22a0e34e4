/*
 * Renders the answer widget for one checklist task inside a LinearLayout, using either a compact
 * summary layout or a detail card layout, chosen once by a styled attribute. setComponent(task,
 * flag) copies the task's stored answer into defaultStrValue, optionList or boolAnswer. It then
 * hides every type widget and dispatches on TaskType to one per-type method, which shows its
 * widget and wires a tap handler. The handler opens a numeric dialog, text dialog, selection
 * popup, switch or corrective-action dialog. Entered values go through isCheckExistValue, and only
 * changed answers reach the OnComponentActionListener. The escalation/historical flag disables the
 * tap targets.
 */
package com.calvolia.zipchecklist.revamp.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.ui.component.FNCardView;
import com.android.foundation.ui.component.FNCurrencyField;
import com.android.foundation.ui.component.FNDropDown;
import com.android.foundation.ui.component.FNEditText;
import com.android.foundation.ui.component.FNFontViewField;
import com.android.foundation.ui.component.FNMultiOptionSwitch;
import com.android.foundation.ui.component.FNSelectionPopup;
import com.android.foundation.ui.component.FNTemperatureField;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.android.foundation.util.FNUtil;
import com.calvolia.zipchecklist.activities.R;
import com.calvolia.zipchecklist.revamp.bean.BNESiteTaskSetup;
import com.calvolia.zipchecklist.revamp.enums.TaskType;
import com.calvolia.zipchecklist.revamp.ui.dailog.CorrectiveActionDialog;
import com.calvolia.zipchecklist.revamp.ui.dailog.TaskCompletionMessageDialog;
import com.calvolia.zipchecklist.revamp.ui.dailog.ZCLNumericDialog;

import java.util.ArrayList;
import java.util.List;

public class ZCLTaskComponent extends LinearLayout {
	private FNTextView numberView, textView, selectedDropDownText, temperatureRangeTxtView, defaultDropDownText;
	private FNMultiOptionSwitch boolSwitch;
	private FNCurrencyField currencyField;
	private FNTemperatureField temperatureField;
	private FNEditText editTextView;
	private FNFontViewField iconEdit;
	/**
	 * fieldView1 is the detail layout's tap area over the currency field; the summary layout uses
	 * clickable instead.
	 */
	private View multipleTemperatureLayout, singleTemperatureLayout, fieldView1, temperatureWarningLayout;
	private FNDropDown dropDown;
	private FNCardView temperatureCardView, dropDownCardView, currencyCardView, booleanSwitchCardView, numberFieldCardView, textMsgCardView;
	private View clickable;
	/**
	 * Held so showListPopup can refuse to open a second popup while one is showing.
	 */
	private FNSelectionPopup altaListPopup;
	private ArrayList<FNUIEntity> optionList;
	/**
	 * One numeric dialog shared by the currency, number and temperature handlers; each checks
	 * isShowing on it, so only one numeric dialog is open at a time.
	 */
	private ZCLNumericDialog zclNumericDialog;
	private TaskCompletionMessageDialog taskCompletionMessageDialog;
	private CorrectiveActionDialog correctiveActionDialog;
	/**
	 * isTaskDetailScreen comes from the styled attribute and picks the layout; boolAnswer is only
	 * assigned for yes/no tasks.
	 */
	private boolean isTaskDetailScreen, boolAnswer;
	private OnComponentActionListener listener;
	/**
	 * Kept so the next bind can remove this watcher before adding its own.
	 */
	private TextWatcher textWatcher;
	BNESiteTaskSetup bneSiteTaskSetup;
	/**
	 * defaultStrValue is the stored answer as a string, and the baseline that every change check
	 * compares new input against.
	 */
	private String taskTypeIID, defaultStrValue;
	/**
	 * When true, the tap targets are disabled and the switch gets no action listener.
	 */
	boolean isFromTaskEscalationOrIsFromHistorical;
	private Context context;

	public ZCLTaskComponent(Context context) {
		this(context, null);
	}

	public ZCLTaskComponent(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Each constructor ends in init, which reads the layout flag and inflates.
	 */
	public ZCLTaskComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(attrs, 0);
	}

	public ZCLTaskComponent(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.context = context;
		init(attrs, defStyleRes);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// In the layout editor preview nothing is inflated, so all view fields stay null.
		if (isInEditMode()) {
			return;
		}
		// The flag must be read before loadView, since it decides which layout is inflated;
		// without attributes it stays false and the summary layout is used.
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ZCLTaskComponent, defStyle, 0);
			// Index 0 is the first attribute of the ZCLTaskComponent styleable; recycle releases
			// the TypedArray right after.
			isTaskDetailScreen = a.getBoolean(0, false);
			a.recycle();
		}
		loadView();
	}

	/**
	 * The two layouts expose different views. In the summary layout the card views, editTextView,
	 * iconEdit and temperatureWarningLayout stay null; in the detail layout dropDown stays null.
	 * Code touching them must branch on isTaskDetailScreen first.
	 */
	private void loadView() {
		int layoutID = R.layout.zcl_task_component;
		if (isTaskDetailScreen) {
			layoutID = R.layout.zcl_detail_component;
		}

		// attachToRoot is true, so the layout's children become children of this LinearLayout and
		// findViewById below can reach them.
		LayoutInflater.from(getContext()).inflate(layoutID, this, true);

		if (isTaskDetailScreen) {
			temperatureCardView = findViewById(R.id.temperature_field_layout);
			dropDownCardView = findViewById(R.id.drop_down_layout);
			currencyCardView = findViewById(R.id.currency_field_layout);
			booleanSwitchCardView = findViewById(R.id.bool_switch_layout);
			numberFieldCardView = findViewById(R.id.number_field_layout);
			textMsgCardView = findViewById(R.id.text_msg_layout);

			temperatureField = findViewById(R.id.temperature_field);
			temperatureRangeTxtView = findViewById(R.id.temperature_range);
			textView = findViewById(com.calvolia.zipchecklist.R.id.text);
			selectedDropDownText = findViewById(R.id.selected_option);
			defaultDropDownText = findViewById(R.id.text_default);
			numberView = findViewById(R.id.number_text);
			boolSwitch = findViewById(R.id.bool_switch);
			currencyField = findViewById(R.id.currency_field);
			editTextView = findViewById(R.id.edit_text);
			iconEdit = findViewById(R.id.icon_edit);
			clickable = findViewById(R.id.clickable);
			fieldView1 = findViewById(R.id.clickable1);
			temperatureWarningLayout = findViewById(R.id.temperatureWarningLayout);
			singleTemperatureLayout = findViewById(R.id.single_temperature_layout);
			multipleTemperatureLayout = findViewById(R.id.multiple_temperature_layout);

		} else {
			temperatureField = findViewById(R.id.temperature_field);
			textView = findViewById(com.calvolia.zipchecklist.R.id.text);
			boolSwitch = findViewById(R.id.bool_switch);
			dropDown = findViewById(R.id.drop_down);
			currencyField = findViewById(R.id.currency_field);
			numberView = findViewById(R.id.number_text);
			clickable = findViewById(R.id.clickable);
			// The summary's single reading is the field itself. Its readings layout has an ID of
			// its own, so the summary row's multiple_temperature_layout is still found first.
			singleTemperatureLayout = temperatureField;
			multipleTemperatureLayout = findViewById(R.id.temperature_readings);
		}
	}


	/**
	 * Binds one task. defaultStrValue starts as strAnswer and is replaced by the int or float
	 * answer for number and temperature tasks, so later code can format every numeric answer from
	 * a string. Only the first matching flag applies. For a list task whose listTask string is
	 * empty, optionList is not assigned here. The widget shown is chosen from taskTypeIID, not
	 * from these flags.
	 */
	public void setComponent(BNESiteTaskSetup bneSiteTaskSetup, boolean isFromTaskEscalationOrIsFromHistorical) {
		this.isFromTaskEscalationOrIsFromHistorical = isFromTaskEscalationOrIsFromHistorical;
		this.bneSiteTaskSetup = bneSiteTaskSetup;
		defaultStrValue = bneSiteTaskSetup.strAnswer;
		taskTypeIID = bneSiteTaskSetup.taskTypeIID;

		if (bneSiteTaskSetup.isTextTask) {
			defaultStrValue = bneSiteTaskSetup.strAnswer;
		} else if (bneSiteTaskSetup.isNumberTask) {
			defaultStrValue = FNObjectUtil.stringValue(bneSiteTaskSetup.intAnswer);
		} else if (bneSiteTaskSetup.isTempTask) {
			defaultStrValue = FNObjectUtil.stringValue(bneSiteTaskSetup.floatAnswer);
		} else if (bneSiteTaskSetup.isListTask && FNObjectUtil.isNonEmptyStr(bneSiteTaskSetup.listTask)) {
			optionList = bneSiteTaskSetup.getOptionList();
		} else if (bneSiteTaskSetup.isYesNoTask) {
			boolAnswer = bneSiteTaskSetup.boolAnswer;
		}
		setComponent();
	}

	/**
	 * All type widgets of the current layout are hidden first, so a component bound before shows
	 * nothing left over from its earlier task type. A type not named in the switch leaves
	 * everything hidden.
	 */
	private void setComponent() {
		if (isTaskDetailScreen) {
			temperatureCardView.setVisibility(GONE);
			dropDownCardView.setVisibility(GONE);
			currencyCardView.setVisibility(GONE);
			booleanSwitchCardView.setVisibility(GONE);
			numberFieldCardView.setVisibility(GONE);
			textMsgCardView.setVisibility(GONE);
			selectedDropDownText.setVisibility(GONE);
		} else {
			temperatureField.setVisibility(GONE);
			textView.setVisibility(GONE);
			boolSwitch.setVisibility(GONE);
			clickable.setVisibility(GONE);
			numberView.setVisibility(GONE);
			currencyField.setVisibility(GONE);
			dropDown.setVisibility(GONE);
			multipleTemperatureLayout.setVisibility(GONE);
		}

		TaskType type = TaskType.fromID(taskTypeIID);
		switch (type) {
			case THERMOMETER:
			case TEMPERATURE:
				temperatureField();
				break;
			case LIST:
				setDropDownOnListView();
				break;
			case CURRENCY:
				currencyField();
				break;
			case YES_NO:
				setBooleanSwitch();
				break;
			case NUMBER:
				numberField();
				break;
			case TEXT:
				textField();
				break;
		}
	}

	/**
	 * Returns true when a dialog's value should be ignored, either because it is only a sign or
	 * point, or because it equals the stored answer. str is dereferenced, so it must be non-null.
	 */
	private boolean isCheckExistValue(final String str, final boolean isText, String defaultValue) {
		// "-." Its mean in Temp value or number you entered - or . only so we need to return here
		if ((!isText && str.equals("-.")) || str.equals(".") || str.equals("-"))
			return true;

		// Below code to check your value is already exist or not
		boolean isDefaultEmpty = ((!bneSiteTaskSetup.isCompleted() && !bneSiteTaskSetup.isMultiValueSetup) || FNObjectUtil.isEmptyStr(defaultValue));
		// If the task is not completed and not a multi-value setup, the baseline is "". Any
		// non-empty entry then counts as a change, while an empty entry equals "" and is dropped.
		// Numeric baselines and inputs pass through the same formatNumber call, so both sides are
		// compared in one format.
		if (isDefaultEmpty) {
			defaultValue = "";
		} else if (!isText) {
			defaultValue = FNUtil.formatNumber(defaultValue, false, true);
		}
		String newStr = (!isText && !FNObjectUtil.isEmptyStr(str)) ? FNUtil.formatNumber(str, false, true) : str;
		// equalsIgnoreCase means a text answer of "Abc" against a stored "abc" is treated as
		// unchanged.
		return defaultValue.equalsIgnoreCase(newStr);
	}

	// ---------------------------------------------------------------------------------------------
	//									Dropdown
	// ---------------------------------------------------------------------------------------------

	private void setDropDownOnListView() {
		if (isTaskDetailScreen) {
			taskDetailSetDropDownOnListView();
		} else {
			summarySetDropDownOnListView();
		}

		if (!isTaskDetailScreen) {
			FNUIUtil.setBackgroundRect(dropDown, android.R.color.transparent, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen.viewHalfDip), FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._7dp));
		}
		// The tap target differs by layout: the detail layout uses textView, which carries the
		// Tap/Update hint, and the summary layout uses the drop-down itself.
		View view = isTaskDetailScreen ? textView : dropDown;
		view.setEnabled(!isFromTaskEscalationOrIsFromHistorical);
		view.setOnClickListener((FNOnClickListener) v -> showListPopup());
	}

	private void currencyField() {
		if (isTaskDetailScreen) {
			currencyCardView.setVisibility(VISIBLE);
		} else {
			currencyField.setVisibility(VISIBLE);
			clickable.setVisibility(VISIBLE);
		}
		// The field only displays the stored value and is disabled. Entry happens solely through
		// the numeric dialog opened by tapping the overlay view.
		currencyField.setValue(FNObjectUtil.floatValue(defaultStrValue), false, bneSiteTaskSetup.isCompleted());
		currencyField.setEnabled(false);
		currencyField.setColor(FNUIUtil.getColor(bneSiteTaskSetup.fieldIndicatorColorCode()));
		currencyField.setHint("");
		View view = isTaskDetailScreen ? fieldView1 : clickable;
		// Captured once at bind time as the dialog's prefill; it is empty while the task is
		// incomplete.
		String currentNumber = bneSiteTaskSetup.isCompleted() ? FNUtil.formatNumber(defaultStrValue, false, true) : "";
		view.setEnabled(!isFromTaskEscalationOrIsFromHistorical);
		view.setOnClickListener((FNOnClickListener) v ->{
			// Ignores repeated taps while a numeric dialog from any handler is still showing.
			if (zclNumericDialog != null && zclNumericDialog.isShowing())
				return;

			zclNumericDialog = new ZCLNumericDialog(FNApplicationHelper.application().getActivity(), true, currentNumber) {
				@Override
				public void setValue(String value) {
					// Unchanged or sign-only input is dropped; anything else is reported with no
					// comment and corrective action ID 0.
					if (isCheckExistValue(value, false, defaultStrValue))
						return;

					listener.onTaskComplete(value, null, 0);
				}
			};
			zclNumericDialog.setMaxLength(4);
			zclNumericDialog.show();
		});
	}

	private void setBooleanSwitch() {
		boolSwitch.setEnabledView();
		boolSwitch.setVisibility(VISIBLE);
		if (isTaskDetailScreen) {
			booleanSwitchCardView.setVisibility(VISIBLE);
		}
		// The earlier listener is removed before the stored state is applied, and a new one is
		// attached only afterwards.
		boolSwitch.setOnActionListener(null);
		// Not completed maps to NONE; completed maps to COMPLETE when boolAnswer is true and to
		// INCOMPLETE when it is false.
		boolSwitch.setState(bneSiteTaskSetup.isCompleted() ? (boolAnswer ? FNMultiOptionSwitch.State.COMPLETE : FNMultiOptionSwitch.State.INCOMPLETE) : FNMultiOptionSwitch.State.NONE);
		// The warning text depends on whether the task has any corrective actions to choose from.
		String correctiveActionWarningMsg = FNObjectUtil.isEmpty(bneSiteTaskSetup.eoCustChkTaskCrctActionArray) ? FNStringUtil.getStringForID(R.string.corrective_warning_msg_without_corrective) : FNStringUtil.getStringForID(R.string.corrective_warning_msg);
		boolean isEnableView = !isFromTaskEscalationOrIsFromHistorical;
		if (isEnableView) {
			boolSwitch.setEnabledView();
		} else {
			boolSwitch.setDisabledView();
		}
		boolSwitch.setEnabled(isEnableView);
		boolSwitch.setOnActionListener(isEnableView ? new FNMultiOptionSwitch.OnComponentActionListener() {
			@Override
			public void onCmpltAction() {
				listener.onBooleanTaskComplete(true, null, true, 0);
			}

			@Override
			public void onNoneAction() {
				// Reports the task as not completed, clearing the answer.
				listener.onBooleanTaskComplete(false, null, false, 0);
			}

			@Override
			public void onNotCmpltAction() {
				// The corrective dialog opens only if the stored answer is not already "No". For
				// example, a completed task with boolAnswer false does nothing when No is tapped
				// again, while an incomplete task or a stored "Yes" opens the dialog.
				if (boolAnswer || !bneSiteTaskSetup.isCompleted()) {
					correctiveActionDialog = new CorrectiveActionDialog(bneSiteTaskSetup.eoCustChkTaskCrctActionArray, correctiveActionWarningMsg, true, bneSiteTaskSetup.textDesc, bneSiteTaskSetup.eoCustCorrectiveAction) {
						@Override
						public void submitTaskToServer(String strAnswer, long correctiveActionID) {
							// Reports completed with answer false, carrying the corrective comment
							// and the chosen action's ID.
							listener.onBooleanTaskComplete(true, strAnswer, false, correctiveActionID);
						}
					};
					correctiveActionDialog.show();
				}
			}
		} : null);
	}

	/**
	 * Boolean tasks report through onBooleanTaskComplete and all others through onTaskComplete
	 * with a string answer. A correctiveActionID of 0 means no corrective action was chosen.
	 */
	public interface OnComponentActionListener {
		void onBooleanTaskComplete(boolean isCompleted, String comment, boolean answer, long correctiveActionID);

		void onTaskComplete(String answer, String comment, long correctiveActionID);
	}

	private void numberField() {
		if (isTaskDetailScreen) {
			numberFieldCardView.setVisibility(VISIBLE);
		} else {
			numberView.setVisibility(VISIBLE);
		}
		// An incomplete task shows taskTypeIID in the number_text color; a completed one shows the
		// formatted answer in black.
		numberView.setTextColor(FNUIUtil.getColor(bneSiteTaskSetup.isCompleted() ? com.android.foundation.R.color.black_color : R.color.number_text));
		numberView.setText(bneSiteTaskSetup.isCompleted() ? FNUtil.formatNumber(defaultStrValue, false, true) : taskTypeIID);
		// The dialog prefill is read back from the view, so it matches the formatted value
		// displayed.
		String currentNumber = bneSiteTaskSetup.isCompleted() ? FNObjectUtil.getTextFromView(numberView) : "";
		numberView.setEnabled(!isFromTaskEscalationOrIsFromHistorical);
		numberView.setOnClickListener((FNOnClickListener) view -> {
			if (zclNumericDialog != null && zclNumericDialog.isShowing())
				return;

			zclNumericDialog = new ZCLNumericDialog(FNApplicationHelper.application().getActivity(), true, currentNumber) {
				@Override
				public void setValue(String value) {
					if (isCheckExistValue(value, false, defaultStrValue))
						return;

					listener.onTaskComplete(value, null, 0);
				}
			};
			zclNumericDialog.setMaxLength(4);
			zclNumericDialog.show();
		});
	}

	private void textField() {
		if (isTaskDetailScreen) {
			taskDetailTextField();
		} else {
			summaryTextField();
		}
	}

	/**
	 * The detail layout shows the acceptable range, built from formatted min and max values with
	 * the unit appended.
	 */
	private void temperatureField() {
		if (isTaskDetailScreen) {
			String minTemp = FNUtil.formatNumber(FNObjectUtil.stringValue(bneSiteTaskSetup.minTemp), true, false).concat(bneSiteTaskSetup.getTempFormat());
			String maxTemp = FNUtil.formatNumber(FNObjectUtil.stringValue(bneSiteTaskSetup.maxTemp), true, false).concat(bneSiteTaskSetup.getTempFormat());
			temperatureRangeTxtView.setText(context.getString(R.string.acceptable_temperature_range, minTemp, maxTemp));
			temperatureCardView.setVisibility(VISIBLE);
			singleTemperatureLayout.setVisibility(VISIBLE);
		} else {
			// Each reading row has its own tap area, so the single one stays hidden for several.
			clickable.setVisibility(bneSiteTaskSetup.isMultiValueSetup ? GONE : VISIBLE);
		}

		// The no-argument check uses the stored answer, so the warning reflects the bound state;
		// setTempField later updates it for new input.
		boolean isTemperatureOutOfRange = bneSiteTaskSetup.isTempOutOfRange();
		updateTempOutOfRangeView(isTemperatureOutOfRange);

		// In the summary layout singleTemperatureLayout is the field itself, so hiding it hides
		// the single reading; in the detail layout its container is hidden.
		if (bneSiteTaskSetup.isMultiValueSetup) {
			singleTemperatureLayout.setVisibility(GONE);

			createMultiTempLayout(multipleTemperatureLayout);

		} else {
			boolean isCompleted = bneSiteTaskSetup.isCompleted();
			temperatureField.setTempValue(isCompleted ? FNUtil.formatNumber(defaultStrValue, false, true) : "");
			temperatureField.setEditableTemp(false);
			temperatureField.setTempUnit(bneSiteTaskSetup.getTempFormat());
			temperatureField.setVisibility(VISIBLE);
			int color = FNUIUtil.getColor(bneSiteTaskSetup.fieldIndicatorColorCode());
			temperatureField.setTemValueColor(color);
			temperatureField.setTempUnitBackgroundColor(color);

			// The tag's detail2 holds the stored answer that openManualTemperatureDialog compares
			// against; detail1 stays unset, which is fine because onTaskComplete only reads it for
			// multi-value setups.
			FNUIEntity uiEntity = new FNUIEntity();
			uiEntity.setDetail2(defaultStrValue);
			temperatureField.setTag(uiEntity);
			boolean isEnable = !isFromTaskEscalationOrIsFromHistorical;
			clickable.setEnabled(isEnable);
			clickable.setOnClickListener((FNOnClickListener) v -> openManualTemperatureDialog(temperatureField));
		}
	}

	/**
	 * Builds one row per reading, numbered from 1 to noOfTempToBeTaken. For example, with 3
	 * readings the rows read tempDesc1..3 and tempAnswer1..3 through valueForKey. Those values
	 * must be String or null because of the casts. A count of 0 or less leaves the layout empty
	 * but visible.
	 */
	private void createMultiTempLayout(View view) {
		// The passed view is itself the multi-temperature layout of either layout.
		LinearLayout ll = (LinearLayout) view;
		ll.setVisibility(VISIBLE);
		// Rows of an earlier bind are removed first, so rebinding does not append duplicates.
		ll.removeAllViews();
		for (int i = 1; i <= bneSiteTaskSetup.noOfTempToBeTaken; i++) {
			// Inflated with attachToRoot false to take ll's layout params, then attached
			// explicitly by addView at the end of the loop.
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_multi_temp_item, ll, false);
			FNTextView desc = itemView.findViewById(R.id.temperature_field_description);
			FNTemperatureField tempField = itemView.findViewById(R.id.temperature_field);
			View clickable = itemView.findViewById(R.id.clickable);

			String tempDesc = (String) bneSiteTaskSetup.valueForKey("tempDesc" + i);
			desc.setText(tempDesc);
			String tempAnswer = (String) bneSiteTaskSetup.valueForKey("tempAnswer" + i);
			FNUIEntity uiEntity = new FNUIEntity();
			uiEntity.setTitle(tempDesc);
			// detail1 records the reading's key, such as "tempAnswer2", which onTaskComplete
			// stores as lastUpdatedMultiTempKey. detail2 is that reading's own baseline for the
			// change check.
			uiEntity.setDetail1("tempAnswer" + i);
			uiEntity.setDetail2(tempAnswer);
			tempField.setTag(uiEntity);
			tempField.setTempValue(FNObjectUtil.isNonEmptyStr(tempAnswer) ? FNUtil.formatNumber(tempAnswer, false, true) : "");
			tempField.setEditableTemp(false);
			tempField.setTempUnit(bneSiteTaskSetup.getTempFormat());
			tempField.setVisibility(VISIBLE);
			// Each row is colored from its own answer rather than the task's overall indicator.
			int color = FNUIUtil.getColor(bneSiteTaskSetup.multiTempIndicatorColorCode(tempAnswer));
			tempField.setTemValueColor(color);
			tempField.setTempUnitBackgroundColor(color);
			clickable.setEnabled(!isFromTaskEscalationOrIsFromHistorical);
			clickable.setOnClickListener((FNOnClickListener) v -> openManualTemperatureDialog(tempField));
			ll.addView(itemView);
		}
	}

	/**
	 * Shared by the single and multi-reading fields. The field's tag must hold an FNUIEntity, as
	 * both callers set, because its detail2 is the baseline, so each reading is compared only
	 * against its own stored value.
	 */
	private void openManualTemperatureDialog(FNTemperatureField temperatureField) {
		if (zclNumericDialog != null && zclNumericDialog.isShowing())
			return;

		FNUIEntity uiEntity = (FNUIEntity) temperatureField.getTag();

		zclNumericDialog = new ZCLNumericDialog(FNApplicationHelper.application().getActivity(), true, temperatureField.getTempValue()) {
			@Override
			public void setValue(String value) {
				if (isCheckExistValue(value, false, uiEntity.getDetail2()))
					return;

				setTempField(value, uiEntity);
			}
		};
		// Unlike the currency and number dialogs, this one allows a minus sign, since temperatures
		// can be negative.
		zclNumericDialog.setMaxLength(3);
		zclNumericDialog.isShowMinusBtn(true);
		zclNumericDialog.show();
	}

	private void summarySetDropDownOnListView() {
		if (bneSiteTaskSetup.isCompleted()) {
			// The stored answer is passed for both arguments; an incomplete task leaves the
			// drop-down without a selection.
			dropDown.setSelectedObject(defaultStrValue, defaultStrValue);
		}
		dropDown.setVisibility(VISIBLE);
	}

	private void taskDetailSetDropDownOnListView() {
		// The hint reads Update for a completed task and Tap otherwise; exactly one of the default
		// prompt and the selected answer is visible.
		textView.setHint(context.getString(bneSiteTaskSetup.isCompleted() ? com.calvolia.zipchecklist.R.string.update : R.string.tap));
		dropDownCardView.setVisibility(VISIBLE);
		defaultDropDownText.setVisibility(bneSiteTaskSetup.isCompleted() ? GONE : VISIBLE);
		selectedDropDownText.setVisibility(bneSiteTaskSetup.isCompleted() ? VISIBLE : GONE);
		if (bneSiteTaskSetup.isCompleted()) {
			selectedDropDownText.setText(defaultStrValue);
		} else {
			defaultDropDownText.setText(context.getString(R.string.select_an_option));
		}
	}

	private void summaryTextField() {
		textView.setVisibility(VISIBLE);

		final String completedDialogMessage = FNStringUtil.getStringForID(R.string.completed_txt_task_dlg_defauld_msg);
		textView.setTextColor(FNUIUtil.getColor(bneSiteTaskSetup.isCompleted() ? com.android.foundation.R.color.black_color : R.color.number_text));
		// As in numberField, an incomplete task shows taskTypeIID in the number_text color.
		textView.setText(bneSiteTaskSetup.isCompleted() ? defaultStrValue : taskTypeIID);
		textView.setEnabled(!isFromTaskEscalationOrIsFromHistorical);
		textView.setOnClickListener((FNOnClickListener) view -> {
			if (taskCompletionMessageDialog != null && taskCompletionMessageDialog.isShowing())
				return;

			taskCompletionMessageDialog = new TaskCompletionMessageDialog(completedDialogMessage, bneSiteTaskSetup.textDesc, defaultStrValue) {
				@Override
				public void submitTaskToServer(String strAnswer) {
					// With isText true the "-." rule is skipped, but a text answer of exactly "."
					// or "-" is still ignored, since those checks do not depend on isText.
					if (isCheckExistValue(strAnswer, true, defaultStrValue))
						return;

					listener.onTaskComplete(strAnswer, null, 0);
				}
			};
			taskCompletionMessageDialog.isTextSummary(true);
			taskCompletionMessageDialog.show();
		});
	}

	/**
	 * The icon toggles between editing and read-only. For a completed task the text starts
	 * read-only, unless isPictureReqEditText asks for one editable pass. An incomplete task starts
	 * with a gray tick that is not clickable until text changes.
	 */
	private void taskDetailTextField() {
		textMsgCardView.setVisibility(VISIBLE);
		if (bneSiteTaskSetup.isCompleted()) {
			editTextView.setText(defaultStrValue);
			iconEdit.setText(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.icon_edit));
			FNUIUtil.setBackgroundRect(editTextView, com.calvolia.zipchecklist.R.color.grayisWhite, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._1dp), FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._7dp));
			FNUIUtil.setBackgroundRect(iconEdit, com.calvolia.zipchecklist.R.color.blue_color_new, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._100dp));

			// When a picture is still required after completion, the text stays editable once and is then made read-only
			if (bneSiteTaskSetup.isPictureReqEditText) {
				editTextView.setEnabled(true);
				editTextView.setText("");
				// Reset on the bean itself, so the next bind of this task makes the text
				// read-only.
				bneSiteTaskSetup.isPictureReqEditText = false;
			} else {
				editTextView.setEnabled(false);
			}
		} else {
			FNUIUtil.setBackgroundRect(editTextView, com.calvolia.zipchecklist.R.color.whiteColor, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._1dp), FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._7dp));
			FNUIUtil.setBackgroundRect(iconEdit, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._100dp));
			iconEdit.setText(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.icon_check_tick));
			iconEdit.setClickable(false);
		}
		// Recomputed from the final enabled state, so the background matches whichever branch ran
		// above.
		FNUIUtil.setBackgroundRect(editTextView, editTextView.isEnabled() ? com.calvolia.zipchecklist.R.color.whiteColor : com.calvolia.zipchecklist.R.color.grayisWhite, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._1dp), FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._7dp));
		iconEdit.setEnabled(!isFromTaskEscalationOrIsFromHistorical);
		if (!isFromTaskEscalationOrIsFromHistorical) {
			// Each tap flips edit mode and then submits the current text if it differs from the
			// stored answer. For example, on an incomplete task, typing "abc" and tapping the tick
			// disables the field, shows the edit icon, and reports "abc" because the baseline is
			// "".
			iconEdit.setOnClickListener((FNOnClickListener) view -> {
				editTextView.setEnabled(!editTextView.isEnabled());
				iconEdit.setText(editTextView.isEnabled() ? com.calvolia.zipchecklist.R.string.icon_check_tick : com.calvolia.zipchecklist.R.string.icon_edit);
				FNUIUtil.setBackgroundRect(iconEdit, editTextView.isEnabled() ? com.calvolia.zipchecklist.R.color.new_green_color : com.calvolia.zipchecklist.R.color.blue_color_new, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._100dp));
				FNUIUtil.setBackgroundRect(editTextView, com.calvolia.zipchecklist.R.color.whiteColor, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._1dp), FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._7dp));
				String value = FNObjectUtil.getTextFromView(editTextView);
				if (isCheckExistValue(value, true, defaultStrValue))
					return;

				listener.onTaskComplete(value, null, 0);
			});
		} else {
			// When interaction is disabled, the icon shows a tick if any stored answer exists and
			// the edit glyph otherwise.
			iconEdit.setText(FNStringUtil.getStringForID(defaultStrValue != null ? com.calvolia.zipchecklist.R.string.icon_check_tick : com.calvolia.zipchecklist.R.string.icon_edit));
			editTextView.setEnabled(false);
			FNUIUtil.setBackgroundRect(editTextView, editTextView.isEnabled() ? com.calvolia.zipchecklist.R.color.whiteColor : com.calvolia.zipchecklist.R.color.grayisWhite, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._1dp), FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._7dp));
			FNUIUtil.setBackgroundRect(iconEdit, R.color.gray, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._100dp));
		}

		// The watcher of an earlier bind is dropped, so each edit runs one watcher.
		if (textWatcher != null)
			editTextView.removeTextChangedListener(textWatcher);
		editTextView.addTextChangedListener(textWatcher = new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				iconEdit.setClickable(true);
				String updateMessage = s.toString();
				// Only a non-empty text that differs from the stored answer turns the icon into a
				// green tick.
				if (FNObjectUtil.isNonEmptyStr(updateMessage) && !updateMessage.equals(defaultStrValue)) {
					FNUIUtil.setBackgroundRect(iconEdit, com.calvolia.zipchecklist.R.color.new_green_color, FNUIUtil.getDimensionInt(com.calvolia.zipchecklist.R.dimen._100dp));
					iconEdit.setText(FNStringUtil.getStringForID(com.calvolia.zipchecklist.R.string.icon_check_tick));
					iconEdit.setClickable(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters this change inserted, so a pure deletion makes
				// the icon unclickable.
				iconEdit.setClickable(count > 0);
			}
		});
	}


	// ---------------------------------------------------------------------------------------------
	//									Temperature Section
	// ---------------------------------------------------------------------------------------------
	private void setTempField(String tempVal, FNUIEntity uiEntity) {
		if (correctiveActionDialog != null && correctiveActionDialog.isShowing())
			return;

		// The warning updates for the new value before anything is submitted.
		updateTempOutOfRangeView(bneSiteTaskSetup.isTempOutOfRange(tempVal));

		// An out-of-range value is submitted only when the corrective dialog is submitted,
		// together with its comment and action ID; an in-range value is submitted at once with
		// none.
		if (bneSiteTaskSetup.isTempOutOfRange(tempVal)) {
			String strCorrectiveMsg = (FNObjectUtil.isEmpty(bneSiteTaskSetup.eoCustChkTaskCrctActionArray)) ? FNStringUtil.getStringForID(R.string.temp_warning_without_corrective) : FNStringUtil.getStringForID(R.string.corrective_temp_warning_msg);

			correctiveActionDialog = new CorrectiveActionDialog(bneSiteTaskSetup.eoCustChkTaskCrctActionArray, strCorrectiveMsg, bneSiteTaskSetup.textDesc, bneSiteTaskSetup.eoCustCorrectiveAction) {
				@Override
				public void submitTaskToServer(String correctiveActionStrAnswer, long correctiveActionID) {
					onTaskComplete(tempVal, correctiveActionStrAnswer, correctiveActionID, uiEntity);
				}
			};
			correctiveActionDialog.show();
		} else {
			FNUIUtil.hideKeyboard();
			onTaskComplete(tempVal, null, 0, uiEntity);
		}
	}

	/**
	 * For multi-value setups, the changed reading's key is stored on the bean before the listener
	 * runs, so the listener can tell which reading the answer belongs to.
	 */
	private void onTaskComplete(String strAnswer, String correctiveStrAnswer, long correctiveActionID, FNUIEntity uiEntity) {
		if (bneSiteTaskSetup.isMultiValueSetup) {
			if (uiEntity != null) {
				bneSiteTaskSetup.lastUpdatedMultiTempKey = uiEntity.getDetail1();
			}
		}
		listener.onTaskComplete(strAnswer, correctiveStrAnswer, correctiveActionID);
	}

	private void updateTempOutOfRangeView(boolean isTempOutOfRange) {
		// The summary layout has no warning layout, so that field is null there and must not be
		// touched.
		if (!isTaskDetailScreen) return;

		temperatureWarningLayout.setVisibility(isTempOutOfRange ? VISIBLE : GONE);
	}

	// ---------------------------------------------------------------------------------------------
	//									Drop down popup methods
	// ---------------------------------------------------------------------------------------------
	private void showListPopup() {
		if (altaListPopup != null && altaListPopup.isShowing())
			return;

		// An empty or null option list shows an error indicator instead of a popup.
		if (FNObjectUtil.isEmpty(optionList)) {
			FNUIUtil.showErrorIndicator(R.string.itemNontFound);
			return;
		}

		altaListPopup = new FNSelectionPopup(getContext(), optionList, true, true) {
			@Override
			public void onDismiss(List<FNUIEntity> selected, List<FNUIEntity> added, List<FNUIEntity> removed) {
				// Uses the first selected entry, so selected must hold at least one. Its detail1
				// is reported only when it has a primary key and differs from the stored answer;
				// picking "Clean" again when "Clean" is stored reports nothing.
				if (selected.get(0).primaryKey != null && !selected.get(0).getDetail1().equals(defaultStrValue)) {
					listener.onTaskComplete(selected.get(0).getDetail1(), null, 0);
				}
			}
		};
		altaListPopup.setHeaderTitle(context.getString(R.string.select_an_option));
		altaListPopup.show();
	}

	/**
	 * Every handler calls the listener without a null check, so it must be set before the user can
	 * tap the component.
	 */
	public void setOnCompleteListener(OnComponentActionListener onCompleteListener) {
		listener = onCompleteListener;
	}

}
