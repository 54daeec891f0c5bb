package com.selvalia.taskmobile.module.account;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a task's questions as pager pages. next() checks and stores the answer of the current
 * page, and submit uploads all answers only when that check leaves no required answer missing.
 */
public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener,
        OnGetGeoCoderResultListener {


    private MyViewPager viewPager;
    private Context context;// 上下文
    private List<View> pageViews;
    private ArrayList<Question> questions;
    /**
     * Keyed by question id. A non-null value counts as an image recorded for that question in the
     * image case.
     */
    Map<String, String> imageMap = new HashMap<String, String>();

    public static net.tsz.afinal.a_2 afinalHelper;
    private ArrayList<String> stringValues;

    private AllSaveQuestionAnswer allAnswers;


    /**
     * This is a 0-based index into questions and the answers list. next() takes a 1-based page
     * number, so onClick passes currentIndex + 1.
     */
    private int currentIndex = 0;

    private int skipIndex = 0;

    // 必答题未作答时为 true
    private boolean isAnswerIncomplete = false;

    /**
     * When true, submit first calls sendRecordAction(0, null) and asks for confirmation before
     * saving.
     */
    private boolean isRecording = false;

    public static int activeRecordIndex;

    /**
     * 校验并保存 currentIndex 对应题目的答案
     *
     * @param next
     */
    public void next(int next) {

        AppLog.debug("next num = " + next);

        AppLog.debug("next questionNO = " + currentIndex);

        // currentIndex can sit one past the last question after an advance. Both it and next are
        // stepped back so that currentIndex and next - 1 again name the last question. Example:
        // with 5 questions, currentIndex 5 and next 6 become 4 and 5.
        if (questions != null && questions.size() <= currentIndex) {
            currentIndex--;
            next--;
        }

        // When there is no page for next, one view per question is built through QuestionFactory
        // and appended to pageViews. Existing views are not removed first.
        if (pageViews == null || pageViews.size() <= 0
                || pageViews.size() <= next - 1) {
            if (questions != null) {// questions里面装的是题目list
                AppLog.debug("rebuilt question view");
                for (int i = 0; i < questions.size(); i++) {
                    View dialoglayout = QuestionFactory.getQuestionInstance(
                            questions.get(i), context).getView();
                    pageViews.add(dialoglayout);
                }
            }
        }

        // 放在上面rebuilt question view下面,确保避免数组越界
        if (pageViews != null && pageViews.size() > 0
                && pageViews.size() > next - 1) {
            int tag = 0;
            View view = pageViews.get(next - 1);
            if (next > 0) {
                // Each question view must carry its type as an Integer tag, and a missing tag
                // fails on unboxing. With next at 0 the tag stays 0, so the default branch saves
                // nothing.
                tag = (Integer) pageViews.get(next - 1).getTag();// 取出题目的type，根据type来判断
            }
            // The cases are question types: 2 fill-in, 3 text, 5 single choice, 7 multiple choice,
            // 15 image, 17 audio and 18 video. Any other type saves nothing.
            switch (tag) {
                // 填空题
                case 2:
                    EditText textView2 = (EditText) view // 用户填写的题目答案
                            .findViewById(R.id.secondTaskEdit);
                    // mustAnswer "1" marks a required question, and any other value is treated as
                    // optional in this case.
                    if (questions.get(currentIndex).getMustAnswer().equals("1")) {/* {必填} */
                        if (!textView2.getText().toString().trim().equals("")) {
                            // The answers list is kept in question order, one entry per question.
                            // A size not above currentIndex means this question has no entry yet,
                            // so one is appended; otherwise the entry at currentIndex is edited in
                            // place. Every case below uses this same test.
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildTextAnswer(questions
                                                .get(currentIndex).getId(),
                                                textView2.getText().toString()
                                                        .trim()));
                                advanceQuestion();
                            } else {
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setAnswer(
                                                textView2.getText().toString()
                                                        .trim());
                                advanceQuestion();
                            }

                            // isAnswerIncomplete changes only in the required branches, and
                            // optional branches keep its previous value. Submit reads it after
                            // next returns.
                            isAnswerIncomplete = false;
                        } else {
                            // A rejected required answer still gets an empty placeholder entry
                            // when none exists, so the entries of later questions keep their
                            // positions.
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            // currentIndex moves up by one even on rejection. The pager goes back
                            // to page next - 1, which is this question's page because onClick
                            // passes currentIndex + 1.
                            currentIndex++;
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(
                                    context,
                                    getString(R.string.activity84), 0)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {/* {非必填} */
                        // Optional text answers are saved as typed, empty included, and always
                        // advance.
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers.getAnswers().add(
                                    buildTextAnswer(questions
                                            .get(currentIndex).getId(),
                                            textView2.getText().toString()
                                                    .trim()));
                            advanceQuestion();
                        } else {
                            ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                    .setAnswer(
                                            textView2.getText().toString()
                                                    .trim());
                            advanceQuestion();
                        }

                    }
                    break;
                // 文本题
                case 3:
                    EditText textView3 = (EditText) view
                            .findViewById(R.id.thirdTaskContent);
                    if (questions.get(currentIndex).getMustAnswer().equals("1")) {
                        if (!textView3.getText().toString().trim().equals("")) {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildTextAnswer(questions
                                                .get(currentIndex).getId(),
                                                textView3.getText().toString()
                                                        .trim()));
                                advanceQuestion();
                            } else {
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setAnswer(
                                                textView3.getText().toString()
                                                        .trim());
                                advanceQuestion();
                            }
                            isAnswerIncomplete = false;
                        } else {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            currentIndex++;
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(
                                    context,
                                    getString(R.string.activity84), 0)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers.getAnswers().add(
                                    buildTextAnswer(questions
                                            .get(currentIndex).getId(),
                                            textView3.getText().toString()
                                                    .trim()));
                            advanceQuestion();
                        } else {
                            ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                    .setAnswer(
                                            textView3.getText().toString()
                                                    .trim());
                            advanceQuestion();
                        }
                    }
                    break;
                // 单选题
                case 5:
                    MyRadioGroup myRadioGroup = (MyRadioGroup) view
                            .findViewById(R.id.fiveTaskRadioGroup);
                    EditText otherTextView = (EditText) view
                            .findViewById(R.id.otherAnswer);

            /* 选项值 */
                    String optionValues[] = questions.get(currentIndex)
                            .getOptionValue().split("`");
                    int id = myRadioGroup.getCheckedRadioButtonId();

                    if (questions.get(currentIndex).getMustAnswer()
                            .equals("1")) {
                        if (id != -1) {
                            // The radio button id is compared with the option count, and an id
                            // equal to it is the extra choice after the last option. For "A`B`C"
                            // the count is 3, so id 3 is that extra choice and id 1 is saved as
                            // "1".
                            if (id == optionValues.length) {
                                // With status "2" the extra choice is stored as its plain id, like
                                // any option. Otherwise the text typed in otherAnswer goes into
                                // the other-answer slot and the answer itself is left empty.
                                if (questions.get(currentIndex).getStatus()
                                        .equals("2")) {
                                    String answer = String.valueOf(id);
                                    if (allAnswers.getAnswers().size() < currentIndex
                                            || allAnswers.getAnswers()
                                            .size() == currentIndex) {
                                        allAnswers
                                                .getAnswers()
                                                .add(buildTextAnswer(
                                                        questions
                                                                .get(currentIndex)
                                                                .getId(),
                                                        answer));
                                        advanceQuestion();
                                    } else {
                                        ((SaveQuestionAnswer) allAnswers
                                                .getAnswers()
                                                .get(currentIndex))
                                                .setAnswer(answer);
                                        ((SaveQuestionAnswer) allAnswers
                                                .getAnswers()
                                                .get(currentIndex))
                                                .setOtherAnswer("");
                                        advanceQuestion();
                                    }

                                } else {
                                    String answer = otherTextView.getText()
                                            .toString();
                                    if (allAnswers.getAnswers().size() < currentIndex
                                            || allAnswers.getAnswers()
                                            .size() == currentIndex) {
                                        allAnswers
                                                .getAnswers()
                                                .add(buildAnswerWithOther(
                                                        questions
                                                                .get(currentIndex)
                                                                .getId(),
                                                        "", "", answer));
                                        advanceQuestion();
                                    } else {
                                        ((SaveQuestionAnswer) allAnswers
                                                .getAnswers()
                                                .get(currentIndex))
                                                .setAnswer("");
                                        ((SaveQuestionAnswer) allAnswers
                                                .getAnswers()
                                                .get(currentIndex))
                                                .setOtherAnswer(answer);
                                        advanceQuestion();
                                    }
                                }

                            } else {
                                String answer = String.valueOf(id);
                                if (allAnswers.getAnswers().size() < currentIndex
                                        || allAnswers.getAnswers().size() == currentIndex) {
                                    allAnswers.getAnswers().add(
                                            buildTextAnswer(questions
                                                    .get(currentIndex)
                                                    .getId(), answer));
                                    advanceQuestion();
                                } else {
                                    ((SaveQuestionAnswer) allAnswers.getAnswers()
                                            .get(currentIndex))
                                            .setAnswer(answer);
                                    ((SaveQuestionAnswer) allAnswers.getAnswers()
                                            .get(currentIndex))
                                            .setOtherAnswer("");
                                    advanceQuestion();
                                }
                            }
                            isAnswerIncomplete = false;
                        } else {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            currentIndex++;
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils
                                    .makeToast(
                                            context,
                                            getString(R.string.activity84), 0)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            // getCheckedRadioButtonId returns -1 when nothing is checked. An
                            // optional question then stores an empty answer and still advances.
                            if (id == -1) {
                                allAnswers
                                        .getAnswers()
                                        .add(buildEmptyAnswer(questions
                                                .get(currentIndex).getId()));
                            } else if (id == optionValues.length) {
                                String answer = otherTextView.getText()
                                        .toString();
                                allAnswers
                                        .getAnswers()
                                        .add(buildAnswerWithOther(questions
                                                .get(currentIndex).getId(),
                                                "", "", answer));
                            } else {// 选中的选项
                                String answer = String.valueOf(id);
                                allAnswers.getAnswers()
                                        .add(buildTextAnswer(questions
                                                .get(currentIndex).getId(),
                                                answer));
                            }
                            advanceQuestion();
                        } else {
                            if (id == -1) {
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setAnswer("");
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setOtherAnswer("");
                            } else if (id == optionValues.length) {
                                String answer = otherTextView.getText()
                                        .toString();
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setAnswer("");
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setOtherAnswer(answer);
                            } else {
                                String answer = String.valueOf(id);
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setAnswer(answer);
                                ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                        .setOtherAnswer("");
                            }
                            advanceQuestion();
                        }
                    }
                    break;
                // 多选题
                case 7:
                    LinearLayout linearLayout = (LinearLayout) view
                            .findViewById(R.id.sevenTaskContent);
                    String values[] = questions.get(currentIndex).getOptionValue()
                            .split("`");// 每个问题下面的选项，以`分隔
                    boolean isImageviable;
                    try {
                        String images[] = questions.get(currentIndex).getOptionMedia().split("`");
                        // Images count as shown only when optionMedia is non-blank and has as many
                        // '`'-separated entries as there are option values. A null optionMedia
                        // throws in split and is caught as no images.
                        if (CommonUtils.isBlankText(questions.get(currentIndex)
                                .getOptionMedia())
                                || values.length != images.length) {
                            isImageviable = false;
                        } else {
                            isImageviable = true;
                        }
                    } catch (Exception e) {
                        isImageviable = false;
                    }
                    List<String> list = new ArrayList<String>();
                    List<Integer> intList = new ArrayList<Integer>();
                    List<String> olist = new ArrayList<String>();
                    int j = linearLayout.getChildCount();// 一个问题下面的选项个数
                    for (int i = 0; i < j; i++) {
                        View viewbox;
                        // isImageviable chooses between two layouts. With images, each option is a
                        // LinearLayout wrapping its checkbox at child 0; without them, the
                        // checkbox is the direct child.
                        if (isImageviable) {
                            LinearLayout linearlayout = (LinearLayout) linearLayout
                                    .getChildAt(i);
                            viewbox = linearlayout.getChildAt(0);
                        } else {
                            viewbox = linearLayout.getChildAt(i);
                        }
                        if (viewbox instanceof CheckBox) {
                            if (((CheckBox) viewbox).isChecked()) {
                                // Option text is collected only when there are at least two option
                                // values and i is within them, but the checkbox id is collected
                                // regardless. With a single option value, list stays empty and
                                // counts as no answer even with the box checked.
                                if (!(values == null || values.length <= 1 || (i >= values.length))) {
                                    list.add(values[i]);
                                }
                                intList.add(viewbox.getId());
                            }
                        } else {
                            // Any child that is not a CheckBox is taken as the other row holding
                            // editTextPlus and checkBoxPlus. Its text is kept only when that box
                            // is checked, and goes both into list, for the count check, and into
                            // olist, for saving.
                            EditText vewtext = (EditText) viewbox
                                    .findViewById(R.id.editTextPlus);
                            CheckBox checkBox = (CheckBox) viewbox
                                    .findViewById(R.id.checkBoxPlus);

                            if (checkBox.isChecked()) {
                                list.add(vewtext
                                        .getText().toString().trim());
                                olist.add(vewtext
                                        .getText().toString().trim());
                            }
                        }
                    }
                    if (questions.get(currentIndex).getMustAnswer().equals("1")) {
                        if (!list.isEmpty()) {
                            int maxValue;
                            // A maxValue of 0 means no limit and is replaced by 10000. getMaxValue
                            // must hold an integer string, because parseInt throws otherwise and
                            // nothing here catches it. Example: maxValue "3" with four boxes
                            // checked shows the limit toast, keeps the pager on this page and
                            // saves nothing.
                            if ((
                                    Integer.parseInt(questions.get(currentIndex)
                                            .getMaxValue())) == 0) {
                                maxValue = 10000;
                            } else {
                                maxValue = Integer.parseInt(questions
                                        .get(currentIndex).getMaxValue());
                            }
                            if (list.size() > maxValue) {
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
                                                + getString(R.string.activity86), 0).show();
                                viewPager.setCurrentItem(next - 1, true);
                            } else {
                                StringBuffer buf = new StringBuffer();
                                for (int k = 0; k < list.size(); k++) {
                                    if (k == list.size() - 1) {
                                        buf.append(list.get(k));

                                    } else {
                                        buf.append(list.get(k) + ",");
                                    }
                                }
                                StringBuffer ibf = new StringBuffer();
                                // The saved answer is the checked checkbox view ids joined by
                                // commas, so ids 2 and 5 give "2,5". The typed other texts go,
                                // comma-joined, into the other-answer slot.
                                for (int k = 0; k < intList.size(); k++) {
                                    if (k == intList.size() - 1) {
                                        ibf.append(intList.get(k));
                                    } else {
                                        ibf.append(intList.get(k) + ",");
                                    }
                                }
                                StringBuffer obf = new StringBuffer();
                                for (int k = 0; k < olist.size(); k++) {
                                    if (k == olist.size() - 1) {
                                        obf.append(olist.get(k));
                                    } else {
                                        obf.append(olist.get(k) + ",");
                                    }
                                }

                                if (allAnswers.getAnswers().size() < currentIndex
                                        || allAnswers.getAnswers().size() == currentIndex) {
                                    allAnswers.getAnswers()
                                            .add(buildAnswerWithOther(
                                                    questions.get(currentIndex).getId(),
                                                    ibf.toString(), "", obf.toString()));
                                    advanceQuestion();
                                } else {
                                    ((SaveQuestionAnswer) allAnswers.getAnswers()
                                            .get(currentIndex))
                                            .setAnswer(ibf.toString());
                                    ((SaveQuestionAnswer) allAnswers.getAnswers()
                                            .get(currentIndex))
                                            .setOtherAnswer(obf.toString());
                                    advanceQuestion();

                                }

                            }
                            isAnswerIncomplete = false;
                        } else {
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers().add(
                                        buildEmptyAnswer(questions.get(
                                                currentIndex).getId()));
                            }

                            currentIndex++;
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(
                                    context,
                                    getString(R.string.activity84), 0)
                                    .show();
                            isAnswerIncomplete = true;
                        }
                    } else {
                        if (!list.isEmpty()) {
                            int maxValue;
                            if ((
                                    Integer.parseInt(questions.get(currentIndex)
                                            .getMaxValue())) == 0) {
                                maxValue = 10000;
                            } else {
                                maxValue = Integer.parseInt(questions
                                        .get(currentIndex).getMaxValue());
                            }
                            // Going over the limit only shows the toast and keeps the pager on
                            // this page, with nothing saved.
                            if (list.size() > maxValue) {
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
                                                + getString(R.string.activity86), 0).show();
                                viewPager.setCurrentItem(next - 1, true);
                            } else {
                                StringBuffer buf = new StringBuffer();
                                for (int k = 0; k < list.size(); k++) {
                                    if (k == list.size() - 1) {
                                        buf.append(list.get(k));

                                    } else {
                                        buf.append(list.get(k) + ",");
                                    }
                                }
                                StringBuffer ibf = new StringBuffer();
                                for (int k = 0; k < intList.size(); k++) {
                                    if (k == intList.size() - 1) {
                                        ibf.append(intList.get(k));

                                    } else {
                                        ibf.append(intList.get(k) + ",");
                                    }
                                }
                                StringBuffer obf = new StringBuffer();
                                for (int k = 0; k < olist.size(); k++) {
                                    if (k == olist.size() - 1) {
                                        obf.append(olist.get(k));

                                    } else {
                                        obf.append(olist.get(k) + ",");
                                    }
                                }

                                if (allAnswers.getAnswers().size() < currentIndex
                                        || allAnswers.getAnswers().size() == currentIndex) {
                                    allAnswers.getAnswers()
                                            .add(buildAnswerWithOther(
                                                    questions.get(currentIndex)
                                                            .getId(),
                                                    ibf.toString(), "",
                                                    obf.toString()));
                                    advanceQuestion();
                                } else {
                                    ((SaveQuestionAnswer) allAnswers.getAnswers()
                                            .get(currentIndex))
                                            .setAnswer(ibf.toString());
                                    ((SaveQuestionAnswer) allAnswers.getAnswers()
                                            .get(currentIndex))
                                            .setOtherAnswer(obf.toString());
                                    advanceQuestion();
                                }

                            }

                        } else {
                            // An optional multiple choice with nothing checked saves empty answer
                            // and other-answer strings, then advances.
                            if (allAnswers.getAnswers().size() < currentIndex
                                    || allAnswers.getAnswers().size() == currentIndex) {
                                allAnswers.getAnswers()
                                        .add(buildAnswerWithOther(
                                                questions.get(currentIndex)
                                                        .getId(), "", "", ""));
                                advanceQuestion();
                            } else {
                                ((SaveQuestionAnswer) allAnswers.getAnswers()
                                        .get(currentIndex))
                                        .setAnswer("");
                                ((SaveQuestionAnswer) allAnswers.getAnswers()
                                        .get(currentIndex))
                                        .setOtherAnswer("");
                                advanceQuestion();
                            }
                        }
                    }
                    break;
                // 图片题
                case 15:
                    EditText textView5 = (EditText) pageViews.get(currentIndex)
                            .findViewById(R.id.endTaskContent);

                    // 图片数量是否达到要求
                    boolean isHasPhoto = false;

                    try {
                        // owner is the least number of images needed. The check counts ';' in this
                        // question's saved image string and adds countImages for its id. Example:
                        // owner 3, a saved string with two ';' and one from countImages give 3,
                        // which passes. An owner of 0 always passes, and a parse or cast failure
                        // leaves isHasPhoto false.
                        int owner = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
                        int questionImageCount = countOccurrences(
                                ";",
                                (allAnswers != null
                                        && allAnswers.getAnswers() != null
                                        && allAnswers.getAnswers().size() > currentIndex) ? ((SaveQuestionAnswer) allAnswers
                                        .getAnswers().get(currentIndex)).getImage()
                                        : "");

                        int arCount = countImages(questions.get(currentIndex).getId());
                        if (owner > questionImageCount + arCount) {
                            isHasPhoto = false;
                        } else {
                            isHasPhoto = true;
                        }

                        if (owner == 0) {
                            isHasPhoto = true;
                        }
                    } catch (Exception ex) {

                    }

                    // currentIndex is clamped again before it indexes questions below, as at the
                    // top of the method.
                    if (questions != null && questions.size() <= currentIndex) {
                        currentIndex--;
                    }

                    // This passes when an image is recorded for this question, in imageMap or in
                    // the saved answer, and the count check held, or when the question is
                    // optional. Here only "0" counts as optional, while the other types treat
                    // every value but "1" as optional.
                    if ((imageMap != null
                            && imageMap.get(questions.get(currentIndex).getId()) != null && isHasPhoto)
                            || (allAnswers.getAnswers().size() > currentIndex
                            && !((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex)).getImage()
                            .equals("") && isHasPhoto)
                            || ("0".equals(questions.get(currentIndex).getMustAnswer()))) {

                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            // New image entries carry type "3", and the rejection path below adds
                            // a media placeholder with the same type.
                            allAnswers.getAnswers().add(
                                    buildAnswerWithType(questions
                                            .get(currentIndex).getId(),
                                            textView5.getText().toString(),
                                            "", "3"));
                            advanceQuestion();

                        } else {
                            ((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                    .setAnswer(textView5.getText().toString());
                            advanceQuestion();
                        }
                        isAnswerIncomplete = false;

                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers
                                    .getAnswers()
                                    .add(buildMediaAnswer(
                                            questions.get(currentIndex).getId(),
                                            "", "", "", "3"));
                        }

                        currentIndex++;
                        viewPager.setCurrentItem(next - 1, true);
                        // activity224 is shown when the image count check failed. activity84 is
                        // shown when the count passed but no image is recorded for the question.
                        if (isHasPhoto == false) {
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity224), 0)
                                    .show();
                        } else {
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity84), 0)
                                    .show();
                        }
                        isAnswerIncomplete = true;
                    }
                    break;
                // 音频
                case 17:
                    AppLog.debug("next的case 17上传音频进来了");

                    if (questions != null && questions.size() <= currentIndex) {
                        currentIndex--;
                    }
                    if (questions.get(currentIndex).getMustAnswer()
                            .equals("1")) {
                        // For a required audio question the recording must already have left a
                        // saved entry with a non-empty answer. With no entry yet, a type "5"
                        // placeholder is added and the question is rejected.
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers.getAnswers().add(
                                    buildMediaAnswer(questions.get(
                                            currentIndex).getId(), "", "", "", "5"));


                            currentIndex++;
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity84), 0)
                                    .show();
                            AppLog.debug("最后必答题提交 Line3101");

                            isAnswerIncomplete = true;
                        } else {
                            // An existing entry whose answer string is empty is also rejected.
                            if (((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                    .getAnswer().equals("")) {
                                currentIndex++;
                                viewPager.setCurrentItem(next - 1, true);
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity84), 0)
                                        .show();
                                Log.e("最后必答题提交", "Line3117");
                                isAnswerIncomplete = true;
                            } else {

                                advanceQuestion();
                                isAnswerIncomplete = false;
                            }
                        }
                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {

                            allAnswers.getAnswers().add(
                                    buildMediaAnswer(questions.get(
                                            currentIndex).getId(), "", "",
                                            "", "5"));
                        }
                        advanceQuestion();
                    }

                    break;
                // 视频
                case 18:
                    AppLog.debug("next的case 18上传视频进来了");

                    // Video follows the same rules as audio, with media type "6".
                    if (questions.get(currentIndex).getMustAnswer()
                            .equals("1")) {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {
                            allAnswers
                                    .getAnswers()
                                    .add(buildMediaAnswer(
                                            questions.get(currentIndex)
                                                    .getId(), "", "", "", "6"));
                            currentIndex++;
                            viewPager.setCurrentItem(next - 1, true);
                            CommonUtils.makeToast(context,
                                    getString(R.string.activity84), 0)
                                    .show();

                            isAnswerIncomplete = true;
                        } else {
                            if (((SaveQuestionAnswer) allAnswers.getAnswers().get(currentIndex))
                                    .getAnswer().equals("")) {
                                currentIndex++;
                                viewPager.setCurrentItem(next - 1, true);
                                CommonUtils.makeToast(context,
                                        getString(R.string.activity84), 0)
                                        .show();

                                isAnswerIncomplete = true;
                            } else {

                                advanceQuestion();
                                isAnswerIncomplete = false;
                            }
                        }
                    } else {
                        if (allAnswers.getAnswers().size() < currentIndex
                                || allAnswers.getAnswers().size() == currentIndex) {

                            allAnswers
                                    .getAnswers()
                                    .add(buildMediaAnswer(
                                            questions.get(currentIndex)
                                                    .getId(), "", "", "", "6"));
                        }
                        advanceQuestion();
                    }

                    break;

                default:
                    break;
            }

        } else {
            // There is no page for this question even after the rebuild, so activity270 is shown,
            // TabActivityGroupNew is opened and this activity finishes.
            showToast(getString(R.string.activity270));
            AppLog.debug("Line4724");
            Intent iWoker = new Intent(context, TabActivityGroupNew.class);
            startActivity(iWoker);
            finish();

        }
    }

    /**
     * Wraps the Gson serialization of all answers under retData. In this class it is only written
     * to the debug log.
     */
    private String buildRetDataJson(AllSaveQuestionAnswer allSaveQuestionAnswer) {
        return "{retData:"
                + new Gson().toJson(allSaveQuestionAnswer,
                allSaveQuestionAnswer.getClass()) + "}";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 提交按钮
            case R.id.endTaskQuickCommit:
                if (isRecording) {
                    sendRecordAction(0, null);

                    // The dialog cannot be cancelled. The positive button does nothing beyond the
                    // dialog's own dismissal, and the confirm path sits on the negative button.
                    new AlertDialog.Builder(this)
                            .setMessage(getResources().getString(R.string.question_record_audio_save))
                            .setPositiveButton("稍后提交", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setNegativeButton("确认提交", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // This runs the same submit path as the branch without
                                    // recording.
                                    next(currentIndex + 1);
                                    if (!isAnswerIncomplete) {
                                        AppLog.debug("暂存="
                                                + buildRetDataJson(allAnswers));
                                        AnswerUploadTask task = new AnswerUploadTask(
                                                allAnswers,
                                                TaskEditForBuhegeActivity.this,
                                                getVersionCode(TaskEditForBuhegeActivity.this));
                                        task.startWithSkip(skipIndex);
                                    }
                                }
                            }).setCancelable(false)
                            .show();
                } else {
                    // next saves the current page's answer first, and the upload starts only when
                    // that left no required answer missing.
                    next(currentIndex + 1);
                    if (!isAnswerIncomplete) {
                        AppLog.debug("暂存=" + buildRetDataJson(allAnswers));
                        AnswerUploadTask task = new AnswerUploadTask(
                                allAnswers, this, getVersionCode(this));
                        task.startWithSkip(skipIndex);
                    }
                }

                break;

        }
    }


}
