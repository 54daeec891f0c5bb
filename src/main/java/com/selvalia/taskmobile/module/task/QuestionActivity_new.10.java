package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    public static int selectedIndex2 = -1;
    private ArrayList<Question> questions;
    private Context context;
    private TextView currentNoText;
    private AllSaveQuestionAnswer allAnswers;


    private String subTaskId;// 子任务id

    private Dialog loadingDialog;
    private String responseId;
    LinearLayout contentLayout2;


    private List<View> pageViews;


    // 存放引用题中提取的选项索引和选项内容
    ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
    ArrayList<String> nameList = new ArrayList<String>();


    public static net.tsz.afinal.a_2 finalDb;

    private int currentIndex = 0;
    private String bagId = "";

    private Boolean autoNext = true;

    Map<String, Object> answerMap = new HashMap<String, Object>();
    Map<String, Object> listCache = new HashMap<String, Object>();
    Map<String, Object> params = new HashMap<String, Object>();

    Map<String, Object> cachedValues = new HashMap<String, Object>();

    Set<Integer> selectedIds = new HashSet<Integer>();

    private String bagType = "";

    QuestionRetData_PinleiList pinleiList;
    boolean hasPending = false;

    private Boolean areAllUnchecked(LinearLayout contentLayout) {
        for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    return false;
                }
            } else {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBoxPlus);
                if (checkBox.isChecked()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * 刷新当前题的引用内容
     */
    private void refreshCurrentView() {
        String type = questions.get(currentIndex).getStatus();
        if (type.equals("")) {
        } else if (type.equals("1")) { // 若该题为引用题,则显示该题的标题与答案

            TextView taskTitle = (TextView) pageViews.get(currentIndex).findViewById(R.id.taskTitle);
            // 显示该引用题的标题和答案,给其设置该引用题的答案
            // (1)通过question_num在数组中找到被引用题目和其所有选中的答案
            // (2)取出answer-->ArrayList<Integer>格式,获得question里面所有选项内容
            String answers = getAnswerText(questions.get(currentIndex).getVal().getQ(), questions.get(currentIndex).getVal().getIndex());
            taskTitle.setText(questions.get(currentIndex).getTitle().replace(questions.get(currentIndex).getVal().getF(), answers));

        } else if (type.equals("2")) {// 引用的是选项内容

            loadOptionTexts(questions.get(currentIndex).getVal().getQ(), questions.get(currentIndex).getVal().getIndex());


            // 1.单选题,这种情况不管问题是什么类型,题目类型经转化后变为单选
            if ("1".equals(questions.get(currentIndex).getType())) {
                MyRadioGroup fiveTaskRadioGroup = (MyRadioGroup) pageViews.get(currentIndex).findViewById(R.id.fiveTaskRadioGroup);
                fiveTaskRadioGroup.removeAllViews();
                EditText edt = (EditText) pageViews.get(currentIndex).findViewById(R.id.otherAnswer);
                edt.setVisibility(View.GONE);

                // 根据被引用的选项添加单选框

                for (int loopCount = 0; loopCount < answerIndexes.size(); loopCount++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view2 = inflater.inflate(R.layout.radiobutton, null);
                    RadioButton radioButtonPlus = (RadioButton) view2;
                    radioButtonPlus.setText(nameList.get(loopCount));
                    radioButtonPlus.setId(answerIndexes.get(loopCount));

                    fiveTaskRadioGroup.addView(radioButtonPlus, loopCount);
                }
                /*
				 * 2.多选题
				 */
            } else if ("2".equals(questions.get(currentIndex).getType())) {
                final LinearLayout contentLayout = (LinearLayout) pageViews.get(currentIndex).findViewById(
                        R.id.sevenTaskContent);
                final ImageView answerIcon = (ImageView) pageViews.get(currentIndex).findViewById(R.id.iv_answer);
                contentLayout.removeAllViews();



                for (int loopCount = 0; loopCount < nameList.size(); loopCount++) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view2 = inflater.inflate(R.layout.checkbox, null);
                    CheckBox checkboxplus = (CheckBox) view2;
                    checkboxplus.setText(nameList.get(loopCount));
                    checkboxplus.setId(answerIndexes.get(loopCount));

                    checkboxplus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                answerIcon.setImageResource(R.drawable.unanswer);
                            } else {

                                if (areAllUnchecked(contentLayout)) {
                                    answerIcon.setImageResource(R.drawable.answer);
                                } else {
                                    answerIcon.setImageResource(R.drawable.unanswer);
                                }
                            }
                        }
                    });
                    contentLayout.addView(checkboxplus, loopCount);
                    if (allAnswers.getAnswers().size() > currentIndex
                            && allAnswers.getAnswers().get(currentIndex).getAnswer().contains(answerIndexes.get(loopCount).toString())) {
                        checkboxplus.setChecked(true);
                    }
                }
            }
            nameList.clear();
            answerIndexes.clear();
        }

    }

    /**
     * 刷新指定题的引用内容,并勾选已保存的答案
     */
    private void refreshViewAt(int index) {
        String type = questions.get(index).getStatus();
        if (type.equals("")) {
        } else if (type.equals("1")) {

            TextView taskTitle = (TextView) pageViews.get(index).findViewById(R.id.taskTitle);
            // 显示该引用题的标题和答案,给其设置该引用题的答案
            // (1)通过question_num在数组中找到被引用题目和其所有选中的答案
            // (2)取出answer-->ArrayList<Integer>格式,获得question里面所有选项内容
            String answers = getAnswerText(questions.get(index).getVal().getQ(), questions.get(index).getVal().getIndex());
            taskTitle.setText(questions.get(index).getTitle().replace(questions.get(index).getVal().getF(), answers));
        } else if (type.equals("2")) {
            // 当前是引用题
            // 1.取出所有选项,并且只得到被选中的选项内容.
            loadOptionTexts(questions.get(index).getVal().getQ(), questions.get(index).getVal().getIndex());

            // 2.1单选题,这种情况不管问题是什么类型,题目类型经转化后变为单选
            if ("1".equals(questions.get(index).getType())) {

                MyRadioGroup fiveTaskRadioGroup = (MyRadioGroup) pageViews.get(index).findViewById(R.id.fiveTaskRadioGroup);
                fiveTaskRadioGroup.removeAllViews();
                EditText edt = (EditText) pageViews.get(index).findViewById(R.id.otherAnswer);
                edt.setVisibility(View.GONE);

                // 根据被引用的选项添加单选框
                for (int loopCount = 0; loopCount < answerIndexes.size(); loopCount++) {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view2 = inflater.inflate(R.layout.radiobutton, null);
                    RadioButton radioButtonPlus = (RadioButton) view2;
                    radioButtonPlus.setText(nameList.get(loopCount));
                    radioButtonPlus.setId(answerIndexes.get(loopCount));

                    fiveTaskRadioGroup.addView(radioButtonPlus, loopCount);

                    if (allAnswers.getAnswers().size() > index
                            && allAnswers.getAnswers().get(index).getAnswer().contains(answerIndexes.get(loopCount).toString())) {
                        radioButtonPlus.setChecked(true);
                    }
                }
				/*
				 * 2.2多选题
				 */
            } else if ("2".equals(questions.get(index).getType())) {
                final LinearLayout contentLayout = (LinearLayout) pageViews.get(index)
                        .findViewById(R.id.sevenTaskContent);
                final ImageView answerIcon = (ImageView) pageViews.get(index).findViewById(R.id.iv_answer);

                contentLayout.removeAllViews();
                for (int loopCount = 0; loopCount < nameList.size(); loopCount++) {

                    LayoutInflater inflater = LayoutInflater.from(context);
                    View view2 = inflater.inflate(R.layout.checkbox, null);
                    CheckBox checkboxplus = (CheckBox) view2;
                    checkboxplus.setText(nameList.get(loopCount));
                    checkboxplus.setId(answerIndexes.get(loopCount));

                    checkboxplus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                answerIcon.setImageResource(R.drawable.unanswer);
                            } else {
                                if (areAllUnchecked(contentLayout)) {
                                    answerIcon.setImageResource(R.drawable.answer);
                                } else {
                                    answerIcon.setImageResource(R.drawable.unanswer);
                                }
                            }
                        }
                    });
                    if (allAnswers.getAnswers().get(index).getAnswer().contains(answerIndexes.get(loopCount).toString())) {
                        checkboxplus.setChecked(true);
                    }

                    contentLayout.addView(checkboxplus, loopCount);
                }
            }
            nameList.clear();
            answerIndexes.clear();
        }

    }

    private int findQuestionIndex(String questionNum) {
        int length = this.questions.size();
        for (int i = 0; i < length; i++) {
            if (questions.get(i).getQuestionNum().equals(questionNum)) {
                return i;
            }
        }
        return -1;
    }

    private String getAnswerText(String questionNum, int[] indexs) {
        // 1.通过questionNum获取原问题
        int questionIndex = findQuestionIndex(questionNum);
        SaveQuestionAnswer saveQuestionAnswer = this.allAnswers.getAnswers().get(questionIndex);
        Question question = this.questions.get(questionIndex);

        ArrayList<Integer> selectedIndexArray = new ArrayList<Integer>();
        String[] answers = saveQuestionAnswer.getAnswer().split(",");
        for (int i = 0; i < answers.length; i++) {
            for (int j = 0; j < indexs.length; j++) {
                if (!answers[i].equals("") && Integer.parseInt(answers[i]) == indexs[j]) {
                    selectedIndexArray.add(Integer.parseInt(answers[i]));
                }
            }
        }
        if (question.getStatus().equals("2")) {// 原题是引用题
            int referenceIndex = findQuestionIndex(question.getVal().getQ());
            Question target = this.questions.get(referenceIndex);
            SaveQuestionAnswer answer = this.allAnswers.getAnswers().get(referenceIndex);
            return buildAnswerText(selectedIndexArray, target.getOptionValue(), answer);
        } else {
            return buildAnswerText(selectedIndexArray, question.getOptionValue(), saveQuestionAnswer);
        }
    }

    private String buildAnswerText(ArrayList<Integer> selectedIndexArray, String optionText, SaveQuestionAnswer saveQuestionAnswer) {
        StringBuffer answerText = new StringBuffer();
        String[] options = optionText.split("`");
        for (int m = 0; m < selectedIndexArray.size(); m++) {
            if (m != selectedIndexArray.size() - 1) {
                if (selectedIndexArray.get(m) == options.length) {
                    answerText.append(saveQuestionAnswer.getOtherAnswer() + ",");
                } else {
                    answerText.append(options[selectedIndexArray.get(m)] + ",");
                }
            } else {
                if (selectedIndexArray.get(m) == options.length) {
                    answerText.append(saveQuestionAnswer.getOtherAnswer());
                } else {
                    answerText.append(options[selectedIndexArray.get(m)]);
                }
            }
        }
        return answerText.toString();
    }

    /**
     * 提取出引用题答案的方法
     *
     * @param questionNum 被引用题的题号
     * @param indexs      索引
     */
    private void loadOptionTexts(String questionNum, int[] indexs) {
        AppLog.debug("获取选项引用题的索引================================");


        // 1.通过questionNum获取原问题
        int questionIndex = findQuestionIndex(questionNum);
        SaveQuestionAnswer saveQuestionAnswer = this.allAnswers.getAnswers().get(questionIndex);
        Question question = this.questions.get(questionIndex);



		/*
		 * 解析answer
		 * 将"1,2,3"形式的答案解析为选项索引存入answerIndexes
		 */

        String[] answers = saveQuestionAnswer.getAnswer().split(",");
        for (int i = 0; i < answers.length; i++) {
            for (int j = 0; j < indexs.length; j++) {
                if (!answers[i].equals("") && Integer.parseInt(answers[i]) == indexs[j]) {
                    answerIndexes.add(Integer.parseInt(answers[i]));
                }
            }
        }

        for (int i = 0; i < indexs.length; i++) {
            if (!saveQuestionAnswer.getOtherAnswer().equals("") && (question.getOptionValue().split("`").length == indexs[i])) {
                answerIndexes.add(question.getOptionValue().split("`").length);
            }
        }

        // 2.提取出选项值,加到nameList里
        if (question.getStatus().equals("2")) {// 原题是引用题
            int referenceIndex = findQuestionIndex(question.getVal().getQ());
            Question target = this.questions.get(referenceIndex);
            SaveQuestionAnswer answer = this.allAnswers.getAnswers().get(referenceIndex);
            for (int i = 0; i < answerIndexes.size(); i++) {
                if (answerIndexes.get(i) == target.getOptionValue().split("`").length) {// 引用题在其后自己填写了答案
                    nameList.add(answer.getOtherAnswer());
                } else {
                    nameList.add(target.getOptionValue().split("`")[answerIndexes.get(i)]);
                }
            }
        } else {
            for (int i = 0; i < answerIndexes.size(); i++) {
                if (answerIndexes.get(i) == question.getOptionValue().split("`").length) {
                    nameList.add(saveQuestionAnswer.getOtherAnswer());
                } else {
                    nameList.add(question.getOptionValue().split("`")[answerIndexes.get(i)]);
                }
            }
        }
    }

    public void startVideoCapture() {
        try {
            Intent intent;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                intent = new Intent("android.media.action.VIDEO_CAPTURE");
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.putExtra("android.intent.extra.sizeLimit", 368000);
                startActivityForResult(intent, 20);
            } else {

                intent = new Intent("android.media.action.VIDEO_CAPTURE");
                intent.putExtra("android.intent.extra.videoQuality", 1);
                intent.putExtra("android.intent.extra.sizeLimit", 368000);
                startActivityForResult(intent, 20);
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }


    private double roundTwoDecimals(double d) {
        DecimalFormat df = new DecimalFormat(".##");
        return Double.valueOf(df.format(d));
    }

    public void back(View view) {
        showExitDialog();
    }

    private AllSaveQuestionAnswer readAnswersFromFile(String directoryPath, String subTaskId) {
        String sdPath = Environment.getExternalStorageDirectory().getPath() + "";
        File file = new File(sdPath + directoryPath + "/" + subTaskId);
        AllSaveQuestionAnswer allSaveQuestionAnswers = null;
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis) {
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        if (!isAnswerClass(desc.getName())) {
                            throw new InvalidClassException(desc.getName(), "Unexpected class in answer file");
                        }
                        return super.resolveClass(desc);
                    }
                };
                allSaveQuestionAnswers = (AllSaveQuestionAnswer) ois.readObject();
                ois.close();
            } catch (FileNotFoundException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            } catch (StreamCorruptedException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            } catch (IOException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            } catch (ClassNotFoundException e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
        }


        return allSaveQuestionAnswers;
    }

    private static boolean isAnswerClass(String name) {
        String n = name;
        boolean isArray = false;
        while (n.startsWith("[")) {
            n = n.substring(1);
            isArray = true;
        }
        if (isArray) {
            if (n.length() == 1) {
                return true;
            }
            if (n.startsWith("L") && n.endsWith(";")) {
                n = n.substring(1, n.length() - 1);
            }
        }
        return n.startsWith("com.selvalia.taskmobile.") || n.startsWith("java.lang.") || n.startsWith("java.util.");
    }


    private ArrayList<String> collectTitleMedia(ArrayList<Question> questions) {
        ArrayList<String> titleMediaArray = new ArrayList<String>();

        for (Question question : questions) {
            if (question.getTitleMedia() != null && !question.getTitleMedia().equals("")) {
                titleMediaArray.add(question.getTitleMedia());
            }
        }

        return titleMediaArray;
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        sendRecordControl(0, (RecordAudioService.RecordInfo) null);

        new AlertDialog.Builder(context)
                .setTitle(getResources().getString(R.string.dialogbyme1))
                .setMessage(getResources().getString(R.string.activity81))
                .setPositiveButton(getResources().getString(R.string.activity82), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.dismiss();
                        AppLog.debug("when save subtaskId=" + subTaskId);
                        autoNext = false;
                        next(currentIndex + 1);
                        allAnswers.setQuestionNO(currentIndex);

                        saveTempAnswer();

                        if ("2".equals(bagType)) {
                            Intent intent = new Intent(context, BaoYuDingCancelNewActivity.class);
                            intent.putExtra("bagId", bagId);
                            startActivity(intent);
                        } else {
                            savePreferenceString("update", "1");
                            Intent intent = new Intent(context, TabActivityGroupNew.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                })
                .setNeutralButton(getResources().getString(R.string.activity83), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendRecordInfo();
                        deleteTempFile();
                        deleteDataFile();
                        deleteKey(responseId);
                        deleteAnswers();
                        if ("2".equals(bagType)) {
                            Intent intent = new Intent(context, BaoYuDingCancelNewActivity.class);
                            intent.putExtra("bagId", bagId);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TabActivityGroupNew.class);
                            startActivity(intent);
                        }

                        finish();
                        loadingDialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.dismiss();
                    }
                }).setCancelable(false).show();


    }


    private void updatePageNumber() {
        currentNoText.setText(String.valueOf(currentIndex + 2));
    }

    private SaveQuestionAnswer createEmptyAnswer(String questionNum) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setImage("");
        saveQuestionAnswer.setOtherAnswer("");
        saveQuestionAnswer.setAnswer("");
        saveQuestionAnswer.setType("");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createOtherAnswer(String questionNum, String answer, String otherAnswer) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setImage("");
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setType("9");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createTextAnswer(String questionNum, String answer) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setImage("");
        saveQuestionAnswer.setOtherAnswer("");
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setType("");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createTypedAnswer(String questionNum, String answer, String imagePath, String imageType) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer("");
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createAnswerWithOther(String questionNum, String answer, String imagePath, String otherAnswer) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType("");
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createFullAnswer(String questionNum, String answer, String imagePath, String otherAnswer, String imageType) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createTempAnswer(String questionNum, String answer, String imagePath, String otherAnswer, String imageType, String temp) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps("");
        saveQuestionAnswer.setImgTime("");
        saveQuestionAnswer.setTemp(temp);
        return saveQuestionAnswer;
    }

    private SaveQuestionAnswer createGpsAnswer(String questionNum, String answer, String imagePath, String otherAnswer, String imageType, String gps, String time) {
        SaveQuestionAnswer saveQuestionAnswer = new SaveQuestionAnswer();
        saveQuestionAnswer.setqId(questionNum);
        saveQuestionAnswer.setAnswer(answer);
        saveQuestionAnswer.setImage(imagePath);
        saveQuestionAnswer.setOtherAnswer(otherAnswer);
        saveQuestionAnswer.setType(imageType);
        saveQuestionAnswer.setImgGps(gps);
        saveQuestionAnswer.setImgTime(time);
        return saveQuestionAnswer;
    }

    private String toWrappedJson(AllSaveQuestionAnswer allSaveQuestionAnswer) {
        return "{retData:" + new Gson().toJson(allSaveQuestionAnswer, allSaveQuestionAnswer.getClass()) + "}";
    }

    private String toJson2(AllSaveQuestionAnswer allSaveQuestionAnswer) {
        return new Gson().toJson(allSaveQuestionAnswer, allSaveQuestionAnswer.getClass());
    }
}
