package com.zalsania.netproxy.ui.editors.editingSupport;

import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Rejects edits whose resulting number lies outside minValue..maxValue. Both bounds are inclusive,
 * and a null minValue means there is no lower bound. A number with fewer digits than minValue is
 * not checked against minValue, so a multi-digit value can still be typed.
 */
public class MaxValueVerifyListener extends AllowOnlyNumericVerifyListener {

  private int maxValue;
  private Integer minValue = null;

  public MaxValueVerifyListener(int maxValue) {
    this.maxValue = maxValue;
  }

  public MaxValueVerifyListener(int maxValue, int minValue) {
    this(maxValue);
    this.minValue = minValue;
  }

  public void setMinValue(int minValue) {
    this.minValue = minValue;
  }

  @Override
  public void verifyText(VerifyEvent e) {
    super.verifyText(e);
    if (e.doit) {

      // get old text and create new text by using the verify event.
      // We cannot use the Text. Therefore we have to do it by hand.
      String oldText = (e.widget instanceof StyledText) ? ((StyledText) e.widget).getText()
                                                        : ((Text) e.widget).getText();
      StringBuilder textBuilder = new StringBuilder(oldText);
      // Text as it would be after the edit. For example, old "12" with range 1..2 replaced by "50"
      // gives "150".
      String text = textBuilder.replace(e.start, e.end, e.text).toString();

      // Empty text is accepted so the field can be cleared while typing.
      if (!text.isEmpty()) {
        if (e.doit) {

          long count;
          try {
            count = Long.parseLong(text);
          } catch (NumberFormatException ex) {
            count = Long.MAX_VALUE;
          }
          if (count > maxValue
              || (minValue != null && count < minValue
                  && text.length() >= String.valueOf(minValue).length())) {
            e.doit = false;

            // A rejected edit is reported as a VALIDATION_FAILED event on the source widget,
            // carrying an error status.
            if ((e.getSource() instanceof StyledText) || (e.getSource() instanceof Text)) {
              Widget theEditControl = (e.getSource() instanceof StyledText) ? (StyledText) e.getSource()
                                                                            : (Text) e.getSource();
              final Event eventValidationError = new Event();

              String errorMessage = minValue != null
                  ? String.format("Value between [%s and %s] expected.", minValue, maxValue)
                  : String.format("Max value is %s.", maxValue);
              eventValidationError.data = ValidationStatus.error(errorMessage);
              eventValidationError.widget = theEditControl;
              theEditControl.notifyListeners(CustomEvents.VALIDATION_FAILED, eventValidationError);
            }
          }
        }
      }
    }
  }
}
