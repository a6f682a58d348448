/*
 * Robolectric tests of importing a hand-made timetable shared by code. upload posts PAYLOAD to the
 * test backend and gets a code back; the code is typed on the add-class screen, and the
 * ManualCreatorImport screen saves the class after a name and colour are chosen. The first test
 * checks the saved class, its days, hours and lessons, and that no uid row is kept for it. The
 * second imports over an existing class with an hour written without a colon, and checks the class
 * is left unchanged. Each test has its own AppRun, whose backend is stopped afterwards.
 */
package com.zaldaro.dzienszkolnypl.add_class;

import static com.zaldaro.dzienszkolnypl.AppRun.rows;
import static com.zaldaro.dzienszkolnypl.add_class.AddClassByCodeTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zaldaro.dzienszkolnypl.AppRun;
import com.zaldaro.dzienszkolnypl.Lesson;
import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualCreatorImport;
import com.zaldaro.dzienszkolnypl.manual_creator.ManualTimetableSaver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImportSharedTimetableTest {

    /** A hand-made class as the creator uploads it: [class, days, hours, lessons]. */
    static final String PAYLOAD = "[{\"uid\":\"\",\"class_id\":\"\",\"active\":1,\"name_class\":\"3c\",\"type\":\"manual_lesson\","
            + "\"last_update_lesson\":\"2024-09-02 08:00:00\",\"url_class_lesson\":\"\",\"last_update_replace\":\"\",\"id_class_replace\":\"\","
            + "\"notification_lesson\":\"\",\"notification_replace\":\"\",\"extend\":2,\"type_extend\":0,\"color_class\":6,\"view_name_class\":\"3c profil\"},"
            + "[{\"class_id\":\"\",\"day_id\":0,\"day\":\"Poniedziałek\",\"version_lesson\":\"2024-09-02 08:00:00\"},"
            + "{\"class_id\":\"\",\"day_id\":2,\"day\":\"Środa\",\"version_lesson\":\"2024-09-02 08:00:00\"}],"
            + "[{\"class_id\":\"\",\"hour_id\":0,\"hour\":\"8:00 - 8:45\",\"version_lesson\":\"2024-09-02 08:00:00\"},"
            + "{\"class_id\":\"\",\"hour_id\":1,\"hour\":\"8:55 - 9:40\",\"version_lesson\":\"2024-09-02 08:00:00\"}],"
            + "[{\"class_id\":\"\",\"day_id\":0,\"hour_id\":0,\"lesson\":\"matematyka\",\"extra1\":\"JK\",\"extra2\":\"\",\"version_lesson\":\"2024-09-02 08:00:00\"},"
            + "{\"class_id\":\"\",\"day_id\":2,\"hour_id\":1,\"lesson\":\"fizyka\",\"extra1\":\"AB\",\"extra2\":\"\",\"version_lesson\":\"2024-09-02 08:00:00\"}]]";

    AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
    }

    @After
    public void tearDown() {
        app.backend.stop();
    }

    @Test
    public void sharedCodeImportsTheHandMadeClassUnderChosenNameAndColour() throws Exception {
        // test.php stores the payload and answers with the code under data; it needs the backend
        // that setUp started.
        String code = upload(app.backend.url() + "/test.php", PAYLOAD);
        Activity add = openAddClass(app);
        typeCode(add, code);
        Dialog info = dialogWith(R.string.users_info);
        // The info dialog names the class from the payload's name_class, 3c.
        assertTrue(AppRun.texts(info.getWindow().getDecorView()).toString().contains("klasy 3c"));
        click(info, R.id.setting1);
        Activity creator = app.follow();
        assertTrue(creator instanceof ManualCreatorImport);

        TextView name = creator.findViewById(R.id.password);
        // The name field starts from view_name_class and is changed to 3c before saving.
        assertEquals("3c profil", name.getText().toString());
        name.setText("3c");
        creator.findViewById(R.id.done2).performClick();
        // done2 opens the colour dialog; picking color_3 is what shows up as color_class 3 below.
        click(ShadowDialog.getLatestDialog(), R.id.color_3);
        creator.findViewById(R.id.done).performClick();
        // Saving ends asynchronously. The test waits for one class row and no showing dialog
        // before following the next screen.
        AppRun.settle(() -> rows("SELECT * FROM db_root_class").size() == 1 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(app.follow() instanceof Lesson);

        // Row reads class_id 1, an empty uid, name 3c, type manual_lesson, extend 2 taken from the
        // payload, and colour 3 from the picker.
        assertEquals("[1||3c|manual_lesson|2|3]", rows("SELECT class_id || '|' || uid || '|' || name_class || '|' || type || '|' || extend || '|' || color_class FROM db_root_class").toString());
        // A hand-made class imported by share code leaves db_root_uid empty.
        assertEquals(0, rows("SELECT * FROM db_root_uid").size());
        // The payload's two days are kept with their own day_ids, 0 and 2, and are tied to the new
        // class_id 1.
        assertEquals("[1:0:Poniedziałek, 1:2:Środa]", rows("SELECT class_id || ':' || day_id || ':' || day FROM db_lesson_day").toString());
        assertEquals("[0:8:00 - 8:45, 1:8:55 - 9:40]", rows("SELECT hour_id || ':' || hour FROM db_lesson_hour WHERE class_id = 1").toString());
        assertEquals("[0:0 matematyka JK, 2:1 fizyka AB]",
                rows("SELECT day_id || ':' || hour_id || ' ' || lesson || ' ' || extra1 FROM db_lesson WHERE class_id = 1 ORDER BY day_id").toString());
    }

    @Test
    public void sharedCodeWhoseHourHasNoColonLeavesTheUpdatedClassAsItWas() throws Exception {
        // This is the same payload with the second hour written with dots instead of colons.
        String code = upload(app.backend.url() + "/test.php", PAYLOAD.replace("8:55 - 9:40", "8.55 - 9.40"));
        Activity add = openAddClass(app);
        typeCode(add, "def456");
        click(dialogWith(R.string.users_info), R.id.setting1);
        // 1a is first added by school code, and its lesson rows are snapshotted to compare after
        // the failed import.
        Activity lesson = pickClassAndAdd(app, add, AddClass.viewPager, "1a");
        List<String> lessons = rows("SELECT * FROM db_lesson");

        // update_act_pl in Lesson's drawer leads, through website, to the add-by-code screen, so
        // the import targets the existing class.
        AddClassIdentTest.clickRow(lesson.getWindow().getDecorView(), lesson.getString(R.string.update_act_pl));
        app.follow().findViewById(R.id.website).performClick();
        add = app.follow();
        typeCode(add, code);
        click(dialogWith(R.string.users_info), R.id.setting1);
        Activity creator = app.follow();
        creator.findViewById(R.id.done2).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.color_3);
        creator.findViewById(R.id.done).performClick();
        // Waits until ManualTimetableSaver.hasError becomes true rather than for a new screen.
        AppRun.settle(() -> ManualTimetableSaver.hasError);
        // The class keeps its name, and every lesson row matches the snapshot.
        assertEquals("[1a]", rows("SELECT name_class FROM db_root_class").toString());
        assertEquals(lessons, rows("SELECT * FROM db_lesson"));
        // as Lesson does when it is shown again
        Lesson.editedClassId = null;
    }

    /** Posts the payload as the app's uploads do (multipart, part "file") and returns the code the backend gives. */
    static String upload(String url, String json) throws Exception {
        // Builds the multipart body by hand: boundary part, a single part named file, and the JSON
        // as its content. A reply with an error status makes getInputStream throw, and a reply
        // without data makes getString throw; either one fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=part");
        // Closing the output stream ends the body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--part\r\nContent-Disposition: form-data; name=\"file\"; filename=\"tmp_name.tmp\"\r\n\r\n" + json + "\r\n--part--\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getString("data");
    }
}
