/*
 * Handles a tap in the question dialog of PersonalQDXHSOnlineAccountApplyActivity. It takes the
 * QDMibaoQuestion at the tapped index of questionList and shows its question text in black on
 * questionView.
 */
package me.gold.day.android.ui.open_account;

import android.content.DialogInterface;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.entity.QDMibaoQuestion;

class QdxhsQuestionSelectListener implements DialogInterface.OnClickListener {

    final PersonalQDXHSOnlineAccountApplyActivity activity;

    QdxhsQuestionSelectListener(PersonalQDXHSOnlineAccountApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog items must follow questionList order for the index to pick the right entry.
        QDMibaoQuestion selectedQuestion = activity.questionList.get(which);
        activity.questionView.setText(selectedQuestion.getName_question());
        activity.questionView.setTextColor(activity.getResources().getColor(AppResourceIds.ColorRes.black));
        // The tag keeps the chosen question object so that it can be read back later.
        activity.questionView.setTag(selectedQuestion);
    }

}
