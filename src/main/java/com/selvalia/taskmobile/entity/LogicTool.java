/*
 * Evaluates semicolon-separated response-logic entries against a questionnaire's saved answers and
 * feeds the results into String.format. Each public entry point hands the variables string to a
 * matching evaluator. The evaluator turns every entry's question number into a list position with
 * getNO and reads the answer at that same position in allSaveQuestionAnswer, so the answer list
 * must line up with the question list. The DB variants also read the newest Answers_pinlei row
 * from FinalDb for questions of type "9", and the paging variant maps those rows through
 * pagingQuestionMap. settleAns then turns empty strings into '' before formatting.
 */
package com.selvalia.taskmobile.entity;

import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * 逻辑处理工具类
 *
 */
public class LogicTool {

    /**
     * 通用的响应逻辑返回String
     *
     * @param variables             响应逻辑参数
     * @param task                  题目
     * @param allSaveQuestionAnswer 已保存的答案
     * @param format                需要格式化的字符串
     * @return 返回被格式化好的字符串
     */
    public static String getStringFormat(String variables,
                                         ArrayList<Question> task,
                                         AllSaveQuestionAnswer allSaveQuestionAnswer,
                                         String format) {

        AppLog.debug("LogicTool 进来了");
        AppLog.debug("variables = " + variables);
        AppLog.debug("format = " + format);
        String s = "";

        // Each entry yields at most one value, in entry order, so the Nth value becomes the Nth
        // format argument. A three-part "value" entry whose answer is null or empty yields
        // nothing, which moves every later value up one position.
        ArrayList ls = getLogic(variables, task, allSaveQuestionAnswer);

        // Empty-string values appear as '' in the formatted text instead of vanishing.
        ArrayList ans = settleAns(ls);

        AppLog.debug("getStringFormat-- ans = " + ans);

        // When no entry produced a value, the format string is never applied and an empty string
        // is returned. Example: variables "3.value" with saved answer "5" and format "Count %s"
        // gives "Count 5"; boolean results print as true or false.
        if (ans.size() != 0) {
            Object[] formatArgs = ans.toArray();
            AppLog.debug("LogicTool limian format=" + format + "abc=" + formatArgs);
            s = String.format(format, formatArgs);
        }
        return s;
    }

    /**
     * 通用的响应逻辑返回String
     *
     * @param variables             响应逻辑参数
     * @param task                  题目
     * @param allSaveQuestionAnswer 已保存的答案
     * @param format                需要格式化的字符串
     * @param db                    本地数据库
     * @return 返回被格式化好的字符串
     */
    public static String getStringFormatDB(String variables,
                                           ArrayList<Question> task,
                                           AllSaveQuestionAnswer allSaveQuestionAnswer,
                                           String format, FinalDb db) {

        AppLog.debug("LogicTool 进来了");
        AppLog.debug("variables = " + variables);
        AppLog.debug("format = " + format);
        String s = "";

        // Same flow as getStringFormat, except that two-part entries on type "9" questions take
        // their value from the local database instead of the in-memory answers.
        ArrayList ls = getLogicDB(variables, task, allSaveQuestionAnswer, db);

        ArrayList ans = settleAns(ls);

        AppLog.debug("getStringFormat-- ans = " + ans);

        if (ans.size() != 0) {
            Object[] formatArgs = ans.toArray();
            AppLog.debug("LogicToolgetStringFormatDB limian format=" + format + "abc=" + formatArgs);
            s = String.format(format, formatArgs);
        }
        return s;
    }

    /**
     * 通用的响应逻辑返回String
     *
     * @param variables             响应逻辑参数
     * @param task                  题目
     * @param allSaveQuestionAnswer 已保存的答案
     * @param format                需要格式化的字符串
     * @param db                    本地数据库
     * @param pagingQuestionMap     分页Map
     * @return 返回被格式化好的字符串
     */
    public static String getStringFormatDBPaging(String variables,
                                                 ArrayList<Question> task,
                                                 AllSaveQuestionAnswer allSaveQuestionAnswer,
                                                 String format, FinalDb db, Map<String, Object> pagingQuestionMap) {

        AppLog.debug("getStringFormatDBPaging 进来了");
        AppLog.debug("variables = " + variables);
        AppLog.debug("format = " + format);
        String s = "";

        // Differs from getStringFormatDB in two ways. Type "9" questions in "values" entries map
        // the stored database answer through the options kept in pagingQuestionMap, and plain
        // "value" entries always use the in-memory answer.
        ArrayList ls = getLogicDBPaging(variables, task, allSaveQuestionAnswer, db, pagingQuestionMap);

        ArrayList ans = settleAns(ls);

        AppLog.debug("getStringFormat-- ans = " + ans);

        if (ans.size() != 0) {
            Object[] formatArgs = ans.toArray();
            AppLog.debug("LogicToolgetStringFormatDBPaging limian format=" + format + "abc=" + formatArgs);
            s = String.format(format, formatArgs);
        }
        return s;
    }

    /**
     * Copies the list, replacing each element equal to the empty string with the two-character
     * text ''. Null and non-string elements pass through, so ["", "2", true] becomes ["''", "2",
     * true].
     */
    private static ArrayList settleAns(ArrayList ans) {
        ArrayList ls = new ArrayList();
        for (int i = 0; i < ans.size(); i++) {
            if ("".equals(ans.get(i))) {
                ls.add("''");
            } else
                ls.add(ans.get(i));
        }
        return ls;
    }

    private static boolean isNull(ArrayList ls) {
        for (int i = 0; i < ls.size(); i++) {
            if (ls.get(i) == null || ls.get(i).equals("")) {
                return true;
            }
        }
        return false;
    }

    // 转义单引号，避免where条件被注入
    private static String escapeSql(String value) {
        // Doubles every single quote so a value stays whole inside a quoted where literal: a'b
        // becomes a''b, and null stays null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Entries are separated by ";" and each is split on "." into questionNum.kind or
     * questionNum.kind.'x'. Entries with any other part count, or with an unrecognised kind, add
     * nothing to the result.
     */
    private static ArrayList getLogic(String variables,
                                      ArrayList<Question> tasks,
                                      AllSaveQuestionAnswer allSaveQuestionAnswer) {
        String[] vari = variables.split(";");
        int num;
        ArrayList ans = new ArrayList();

        for (String v : vari) {
            // Skips blank entries such as the one between a doubled separator in
            // "1.value;;2.value".
            if (!v.equals("")) {
                // A quoted value that itself contains a dot splits into more than three parts, so
                // such an entry matches neither branch and adds nothing.
                String[] ls = v.split("\\.");
                if (ls.length == 2) {
                    // Both "index" and "value" add the saved answer string exactly as stored.
                    if (ls[1].equals("index")) {
                        num = getNO(tasks, ls[0]);
                        ans.add(allSaveQuestionAnswer.getAnswers().get(num).getAnswer());
                    } else if (ls[1].equals("value")) {
                        num = getNO(tasks, ls[0]);
                        ans.add(allSaveQuestionAnswer.getAnswers().get(num).getAnswer());
                    }
                } else if (ls.length == 3) {
                    // Reads the saved answer as an index into the backtick-separated optionValue,
                    // appends any other-answer text, and records whether that text contains x.
                    if (ls[1].equals("value")) {
                        num = getNO(tasks, ls[0]);
                            if ((allSaveQuestionAnswer.getAnswers().get(num).getAnswer() != null)
                            && !allSaveQuestionAnswer.getAnswers().get(num).getAnswer().equals("")) {
                            if ((allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer() != null) && !allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer().equals("")) {
                                // Example: optionValue "Red`Blue`Green", answer "1", other answer
                                // "sky" and entry "4.value.'Bl'" give "Bluesky".contains("Bl"),
                                // which is true.
                                ans.add((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer())] + allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getOtherAnswer()).contains(getS(ls[2])));
                            } else {
                                ans.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer())].contains(getS(ls[2])));
                            }
                        }
                    } else if (ls[1].equals("choices")) {
                        num = getNO(tasks, ls[0]);
                        // Ignores the saved answer and only tests whether the question's whole
                        // optionValue text contains x.
                        ans.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().contains(getS(ls[2])));
                    } else if (ls[1].equals("values")) {
                        AppLog.debug("LogicTool --------getValues= " + getValues(tasks, allSaveQuestionAnswer, ls[0]));
                        AppLog.debug("ls[2] = " + ls[2]);
                        // Tests the joined texts of every chosen option built by getValues, and
                        // adds false when that text is empty.
                        if (getValues(tasks, allSaveQuestionAnswer, ls[0]) != null && !getValues(tasks, allSaveQuestionAnswer, ls[0]).equals(""))
                            ans.add(getValues(tasks, allSaveQuestionAnswer, ls[0]).contains(getS(ls[2])));
                        else
                            ans.add(false);
                    }
                }
            }
        }
        return ans;
    }

    /**
     * Parses like getLogic. For type "9" questions, the two-part entries read Answers_pinlei rows
     * instead of the in-memory answers.
     */
    private static ArrayList getLogicDB(String variables,
                                        ArrayList<Question> tasks,
                                        AllSaveQuestionAnswer allSaveQuestionAnswer, FinalDb db) {
        String[] vari = variables.split(";");
        int num;
        ArrayList ans = new ArrayList();

        for (String v : vari) {
            if (!v.equals("")) {
                String[] ls = v.split("\\.");
                if (ls.length == 2) {
                    if (ls[1].equals("index")) {
                        num = getNO(tasks, ls[0]);

                        // 分页题要从本地库里找到答案做为题的value值
                        if ("9".equals(tasks.get(num).getType())) {

                            AppLog.debug("示例分页题加逻辑单选");

                            // Rows are matched by the question's id and by the question number as
                            // written in the entry. That number can differ from the stored
                            // questionNum, because getNO matches type "9" questions by substring.
                            String pinleiId = tasks.get(num).getId();
                            String questionNum = ls[0];
                            String myWhere = "pinleiId='" + escapeSql(pinleiId) + "' and questionNum='" + escapeSql(questionNum) + "'";
                            List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, myWhere);
                            // When several rows match, the last one in the returned list is taken
                            // as the current answer. No row at all yields an empty string.
                            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                                ans.add(answers_pinleis_db.get(answers_pinleis_db.size() - 1).getAnswer());
                            } else {
                                ans.add("");
                            }
                        } else {
                            ans.add(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer());
                        }

                    } else if (ls[1].equals("value")) {
                        num = getNO(tasks, ls[0]);

                        // 分页题要从本地库里找到答案做为题的value值
                        if ((tasks.size() > num) && "9".equals(tasks.get(num).getType())) {

                            AppLog.debug("示例分页题加逻辑填空");

                            String pinleiId = tasks.get(num).getId();
                            String questionNum = ls[0];
                            String myWhere = "pinleiId='" + escapeSql(pinleiId) + "' and questionNum='" + escapeSql(questionNum) + "'";
                            List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, myWhere);
                            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                                String myanswer = answers_pinleis_db.get(answers_pinleis_db.size() - 1).getAnswer();
                                // A blank stored answer is reported as "-1" while a missing row
                                // gives "", so the two cases stay distinguishable after
                                // formatting: -1 versus ''.
                                if (CommonUtils.isBlank(myanswer)) {
                                    ans.add("-1");
                                } else {
                                    ans.add(myanswer);
                                }
                            } else {
                                ans.add("");
                            }

                        } else {
                            ans.add(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer());
                        }

                    }
                } else if (ls.length == 3) {
                    // The three-part entries behave exactly as in getLogic and never consult the
                    // database.
                    if (ls[1].equals("value")) {
                        num = getNO(tasks, ls[0]);
                        if ((allSaveQuestionAnswer.getAnswers().get(num).getAnswer() != null)
                            && !allSaveQuestionAnswer.getAnswers().get(num).getAnswer().equals("")) {
                            if ((allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer() != null) && !allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer().equals("")) {
                                ans.add((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer())] + allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getOtherAnswer()).contains(getS(ls[2])));
                            } else {
                                ans.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer())].contains(getS(ls[2])));
                            }
                        }
                    } else if (ls[1].equals("choices")) {
                        num = getNO(tasks, ls[0]);
                        ans.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().contains(getS(ls[2])));
                    } else if (ls[1].equals("values")) {
                        AppLog.debug("LogicTool --------getValues= " + getValues(tasks, allSaveQuestionAnswer, ls[0]));
                        AppLog.debug("ls[2] = " + ls[2]);
                        if (getValues(tasks, allSaveQuestionAnswer, ls[0]) != null && !getValues(tasks, allSaveQuestionAnswer, ls[0]).equals(""))
                            ans.add(getValues(tasks, allSaveQuestionAnswer, ls[0]).contains(getS(ls[2])));
                        else
                            ans.add(false);
                    }
                }
            }
        }
        return ans;
    }

    /**
     * Two-part "index" entries read the database as in getLogicDB, while two-part "value" entries
     * read only the in-memory answer. Three-part "values" entries on a type "9" question map the
     * newest stored answer through the paging question's options.
     */
    private static ArrayList getLogicDBPaging(String variables,
                                              ArrayList<Question> tasks,
                                              AllSaveQuestionAnswer allSaveQuestionAnswer,
                                              FinalDb db, Map<String, Object> pagingQuestionMap) {
        String[] vari = variables.split(";");
        int num;
        ArrayList ans = new ArrayList();

        for (String v : vari) {
            if (!v.equals("")) {
                String[] ls = v.split("\\.");
                if (ls.length == 2) {
                    if (ls[1].equals("index")) {
                        num = getNO(tasks, ls[0]);

                        // 分页题要从本地库里找到答案做为题的value值
                        if ("9".equals(tasks.get(num).getType())) {

                            String pinleiId = tasks.get(num).getId();
                            String questionNum = ls[0];
                            String myWhere = "pinleiId='" + escapeSql(pinleiId) + "' and questionNum='" + escapeSql(questionNum) + "'";
                            List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, myWhere);
                            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                                ans.add(answers_pinleis_db.get(answers_pinleis_db.size() - 1).getAnswer());
                            } else {
                                ans.add("");
                            }
                        } else {
                            ans.add(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer());
                        }

                    } else if (ls[1].equals("value")) {
                        num = getNO(tasks, ls[0]);

                        // There is no database lookup here, so a type "9" question contributes
                        // whatever sits at its position in the in-memory answers.
                        ans.add(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer());
                    }
                } else if (ls.length == 3) {
                    if (ls[1].equals("value")) {
                        num = getNO(tasks, ls[0]);
                        if ((allSaveQuestionAnswer.getAnswers().get(num).getAnswer() != null)
                            && !allSaveQuestionAnswer.getAnswers().get(num).getAnswer().equals("")) {
                            if ((allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer() != null) && !allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer().equals("")) {
                                ans.add((tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer())] + allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getOtherAnswer()).contains(getS(ls[2])));
                            } else {
                                ans.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().split("`")[Integer.parseInt(allSaveQuestionAnswer.getAnswers().get(getNO(tasks, ls[0])).getAnswer())].contains(getS(ls[2])));
                            }
                        }
                    } else if (ls[1].equals("choices")) {
                        num = getNO(tasks, ls[0]);
                        ans.add(tasks.get(getNO(tasks, ls[0])).getOptionValue().contains(getS(ls[2])));
                    } else if (ls[1].equals("values")) {
                        num = getNO(tasks, ls[0]);

                        // 分页题要从本地库里找到答案做为题的value值
                        if ("9".equals(tasks.get(num).getType())) {

                            String pinleiId = tasks.get(num).getId();
                            String questionNum = ls[0];
                            String myWhere = "pinleiId='" + escapeSql(pinleiId) + "' and questionNum='" + escapeSql(questionNum) + "'";
                            List<Answers_pinlei> answers_pinleis_db = db.findAllByWhere(Answers_pinlei.class, myWhere);
                            if (answers_pinleis_db != null && answers_pinleis_db.size() > 0) {
                                String myanswer = answers_pinleis_db.get(answers_pinleis_db.size() - 1).getAnswer();
                                AppLog.debug("myanswer=" + myanswer);
                                // The stored answer is a comma-separated list of option indexes.
                                // getValuesPaging turns it into option texts taken from the paging
                                // question whose number equals the entry's question number.
                                String myMapingAnswer = getValuesPaging(tasks, allSaveQuestionAnswer, ls[0], pagingQuestionMap, myanswer, tasks.get(num).getId());

                                AppLog.debug("LogicTool.getLogicDBPaging myanswer=" + myanswer);
                                AppLog.debug("LogicTool.getLogicDBPaging myMapingAnswer=" + myMapingAnswer);
                                AppLog.debug("LogicTool.getLogicDBPaging getS(ls[2])=" + getS(ls[2]));

                                // Empty mapped text, or no stored row at all, counts as false, the
                                // same result as an unanswered non-paging question.
                                if (!CommonUtils.isEmpty(myMapingAnswer)) {
                                    ans.add(myMapingAnswer.contains(getS(ls[2])));
                                } else {
                                    ans.add(false);
                                }
                            } else {
                                ans.add(false);
                            }
                        } else {
                            // Non-paging questions use the same in-memory lookup as getLogic.
                            if (getValues(tasks, allSaveQuestionAnswer, ls[0]) != null && !getValues(tasks, allSaveQuestionAnswer, ls[0]).equals("")) {
                                ans.add(getValues(tasks, allSaveQuestionAnswer, ls[0]).contains(getS(ls[2])));
                            } else {
                                ans.add(false);
                            }
                        }
                    }
                }

            }
        }
        return ans;
    }

    /**
     * Splits the saved answer on commas, uses each non-empty part as an index into the
     * backtick-separated options, and joins the texts without separators before adding any
     * other-answer text. Example: answer "0,2", options "A`B`C" and other answer "x" give "ACx".
     */
    private static String getValues(ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String ls0) {
        StringBuffer sb = new StringBuffer();
        int num = getNO(tasks, ls0);
        AppLog.debug("tasks.size() = " + tasks.size());
        AppLog.debug("ls0 = " + ls0);
        AppLog.debug("Line244 num = " + num);
        String[] polls = null;
        AppLog.debug("allSaveQuestionAnswer.getAnswers().size() = " + allSaveQuestionAnswer.getAnswers().size());
        if ((allSaveQuestionAnswer.getAnswers().get(num).getAnswer() != null) && !allSaveQuestionAnswer.getAnswers().get(num).getAnswer().equals("")) {
            polls = allSaveQuestionAnswer.getAnswers().get(num).getAnswer().split(",");
            String options;
            // When a question's status is "2", its options come from the question named by
            // getVal().getQ(). That link is followed at most three times, and the last question
            // reached supplies the options even if its own status is also "2".
            if (tasks.get(num).getStatus().equals("2")) {
                int level2 = getNO(tasks, tasks.get(num).getVal().getQ());
                if (tasks.get(level2).getStatus().equals("2")) {
                    int level3 = getNO(tasks, tasks.get(level2).getVal().getQ());
                    if (tasks.get(level3).getStatus().equals("2")) {
                        int level4 = getNO(tasks, tasks.get(level3).getVal().getQ());
                        options = tasks.get(level4).getOptionValue();
                    } else {
                        options = tasks.get(level3).getOptionValue();
                    }
                } else {
                    options = tasks.get(level2).getOptionValue();
                }
            } else {
                options = tasks.get(num).getOptionValue();
            }

            String[] op = options.split("`");
            if (polls.length > 0) {
                for (int i = 0; i < polls.length; i++) {
                    if (!polls[i].equals("")) {
                        // Empty parts, such as the one before the comma in ",1", are skipped. Each
                        // remaining part must parse to an index inside the options array.
                        sb.append(op[Integer.parseInt(polls[i])]);
                    }
                }
            }
        }
        // Other-answer text is appended even when no option is chosen, so a question with only an
        // other answer still gives non-empty text.
        if ((allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer() != null) && !allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer().equals("")) {
            sb.append(allSaveQuestionAnswer.getAnswers().get(num).getOtherAnswer());
        }

        return sb.toString();
    }

    /**
     * Paging counterpart of getValues. Options come from the Question_Paging list stored in
     * pagingQuestionMap under the question's id, and indexes come from myanswer rather than the
     * in-memory answers. Returns an empty string when myanswer is empty or no paging list exists.
     */
    private static String getValuesPaging(ArrayList<Question> tasks, AllSaveQuestionAnswer allSaveQuestionAnswer, String ls0,
                                          Map<String, Object> pagingQuestionMap, String myanswer, String questionInnerId) {
        StringBuffer sb = new StringBuffer();
        String[] polls = null;
        // The map value is cast unchecked to ArrayList<Question_Paging>, so anything stored under
        // this key must have that type.
        ArrayList<Question_Paging> page_questions = (ArrayList<Question_Paging>) pagingQuestionMap.get(questionInnerId);

        String options = "";

        if (!CommonUtils.isEmpty(myanswer) && (page_questions != null) && (page_questions.size() > 0)) {
            // The loop does not stop at a match, so when several paging questions share the
            // number, the last one's options win. With no match, options stays empty.
            for (int i = 0; i < page_questions.size(); i++) {
                if (ls0.equals(page_questions.get(i).getQuestionNum())) {
                    options = page_questions.get(i).getOptionValue();
                }
            }

            AppLog.debug("optionValue = " + options);

            String[] op = options.split("`");

            // Example: myanswer "1,2" with options "X`Y`Z" gives "YZ".
            polls = myanswer.split(",");

            if (polls.length > 0) {
                for (int i = 0; i < polls.length; i++) {
                    if (!polls[i].equals("")) {
                        sb.append(op[Integer.parseInt(polls[i])]);
                    }
                }
            }
        }

        return sb.toString();
    }

    /**
     * 得到后台规定的值，即单引号之间的内容，例如"1" "2".
     *
     * @param parm 带单引号的条件值
     */
    private static String getS(String parm) {
        // Returns the text from the first quote to the last, so "'A'" gives "A" and "'a'b'" gives
        // "a'b". The parameter needs both an opening and a closing quote.
        return parm.substring(parm.indexOf("'") + 1, parm.lastIndexOf("'"));
    }

    /**
     * 根据题号获得题在列表中的序号
     *
     * @param number 传入要找到的题号
     * @return 题在列表中的序号，-1代表没找到相应的题号
     */
    private static int getNO(ArrayList<Question> tasks, String number) {
        int index = -1;
        String questionNum;
        for (int i = 0; i < tasks.size(); i++) {
            questionNum = tasks.get(i).getQuestionNum();
            // A plain question matches only on an equal questionNum, while a type "9" question
            // also matches when its questionNum contains the number. For example, "3" matches a
            // type "9" question numbered "13" if that question comes first. Every question checked
            // before the match needs a non-null questionNum.
            if (number.equals(questionNum) || ((questionNum.contains(number) && "9".equals(tasks.get(i).getType())))) {
                index = i;
            }
            // Stopping here makes the earliest match win; -1 is returned only when no question
            // matched.
            if (index != -1) {
                break;
            }
        }
        return index;
    }
}
