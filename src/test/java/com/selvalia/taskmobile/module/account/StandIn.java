package com.selvalia.taskmobile.module.account;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stub.server.Stub;

/** Rows the account tests put into the stand-in's tables, and take out again afterwards; list rows. */
final class StandIn {

    private final List<Object[]> added = new ArrayList<>();

    /** a row in table, removed by undo() */
    JsonObject row(String table, JsonObject row) {
        Stub.table(table).add(row);
        added.add(new Object[] {table, row});
        return row;
    }

    /** an answer sheet of uid to taskId (sub-task "300" + last digit), sent minutesAgo, in a review state */
    JsonObject sheet(String responseId, String uid, String taskId, String bagId, String state, long minutesAgo) {
        JsonObject s = new JsonObject();
        s.addProperty("responseid", responseId);
        s.addProperty("uid", uid);
        s.addProperty("taskId", taskId);
        s.addProperty("subTaskId", "300" + taskId.charAt(taskId.length() - 1));
        s.addProperty("bagId", bagId);
        s.addProperty("answer_time", ago(minutesAgo));
        s.addProperty("state", state);
        s.add("answers", new JsonArray());
        return row("submissions", s);
    }

    static JsonObject answer(JsonObject sheet, String qId, String answer, String image) {
        JsonObject a = new JsonObject();
        a.addProperty("qId", qId);
        a.addProperty("answer", answer);
        a.addProperty("otherAnswer", "");
        a.addProperty("image", image);
        sheet.getAsJsonArray("answers").add(a);
        return a;
    }

    static String answerOf(JsonObject sheet, String qId) {
        return field(sheet, qId, "answer");
    }

    static String imageOf(JsonObject sheet, String qId) {
        return field(sheet, qId, "image");
    }

    private static String field(JsonObject sheet, String qId, String name) {
        for (com.google.gson.JsonElement e : sheet.getAsJsonArray("answers")) {
            if (qId.equals(e.getAsJsonObject().get("qId").getAsString())) {
                return e.getAsJsonObject().get(name).getAsString();
            }
        }
        return null;
    }

    JsonObject user(String uid, String nickName) {
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("nickName", nickName);
        Stub.users().add(u);
        added.add(new Object[] {null, u});
        return u;
    }

    void undo() {
        for (Object[] a : added) {
            if (a[0] == null) {
                Stub.users().remove(a[1]);
            } else {
                Stub.table((String) a[0]).remove(a[1]);
            }
        }
        added.clear();
    }

    static String ago(long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000));
    }

    /** the view of data row i of a list with one header row (AutoReFreshListView) */
    static View rowView(ListView list, int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    /** data rows of a list with one header and one footer row */
    static int rows(ListView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 2;
    }

    static String text(View parent, int id) {
        return ((android.widget.TextView) parent.findViewById(id)).getText().toString();
    }

}
