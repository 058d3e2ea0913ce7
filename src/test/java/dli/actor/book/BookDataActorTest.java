package dli.actor.book;

import android.content.Context;

import dli.app.oraltutor.OralOperationData;
import dli.model.BookOpData;
import dli.model.singleton.AppHost;
import dli.model.singleton.Controller;
import dli.model.singleton.Singleton;
import dli.vo.attribute.Interaction;
import dli.vo.book.BookData;
import dli.vo.book.IBookData;
import dli.vo.book.RecBookData;
import dli.vo.coder.json.JsonPageDataCoder;
import dli.vo.interact.InteractionOrder;
import dli.vo.page.IPageData;
import dli.vo.page.PageData;
import dli.vo.page.item.Button;
import dli.vo.page.item.Image;
import dli.vo.page.item.ImageButton;
import dli.vo.page.item.ImgChoiceQuestion;
import dli.vo.page.item.Label;
import dli.vo.page.item.Voice;
import dli.vo.page.item.homework.Rec;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BookDataActorTest {

    /**
     * The JSON uses single quotes for readability. pack() turns them into double quotes before
     * writing.
     */
    static final String BOOK = "{'id':'b1','attributes':[{'name':'title','type':'BookTitle','mainTitle':'Oral',"
            + "'secondTitle':'two','description':'d'},{'name':'size','type':'Size','content':'800,600'}],'pageIds':['p1','p2']}";
    /**
     * p1 holds an image that starts hidden, an item of unknown type, a button with a click
     * interaction, and a Label with a negative numeric value.
     */
    static final String P1 = "{'id':'p1','attributes':[{'name':'size','type':'Size','content':'800,600'},"
            + "{'name':'backgroundColor','type':'Color','color':'ff336699'},{'name':'interaction','type':'Interaction',"
            + "'orders':[{'triggerType':'PageItem','triggerID':'btn','event':'MouseClick','actions':[{'targetType':'PageItem',"
            + "'targetID':'img','actionType':'SwitchDisplay','actionArgs':{'uri':'mepub://go=p2'}}]}]}],'children':["
            + "{'id':'img','type':'Image','attributes':[{'name':'position','type':'Position','content':'10,20'},"
            + "{'name':'size','type':'Size','content':'100,50'},{'name':'visible','type':'Switch','content':'false'},"
            + "{'name':'source','type':'SourcePath','content':'a.png'}]},"
            + "{'id':'odd','type':'NoSuchItem','attributes':[]},"
            + "{'id':'btn','type':'Button','attributes':[{'name':'title','type':'Text','content':'Go'}]},"
            + "{'id':'lbl','type':'Label','attributes':[{'name':'align','type':'Numeric','value':-1}]}]}";
    /**
     * p2 nests an unknown item inside a homework.Rec group. It also has an ImageButton bundling
     * IDs from p1 and from inside the group.
     */
    static final String P2 = "{'id':'p2','attributes':[],'children':[{'id':'rec','type':'homework.Rec','attributes':["
            + "{'name':'children','type':'PageitemCollection','content':[{'id':'v1','type':'Voice','attributes':["
            + "{'name':'source','type':'SourcePath','content':'v1.mp3'}]},{'id':'odd2','type':'NoSuchItem','attributes':[]}]}]},"
            + "{'id':'ib','type':'ImageButton','attributes':[{'name':'bundles','type':'PageItemBundle','content':['img','v1']}]}]}";

    private Context context;
    private OralOperationData op;
    /**
     * Records listener calls in order, so a test can compare the whole sequence as one string.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        AppHost.reset();
        context = RuntimeEnvironment.getApplication();
        op = new OralOperationData(context);
        Controller controller = new Controller(op, context);
        controller.addActor(new BookDataActor(context));
        Singleton.setController(controller);
        Singleton.addExcerpt(context, data -> { });
        Singleton.addListener(context, new BookOpData.BookListener() {
            @Override
            public void onBookLoad(String bookID) {
                events.add("load " + bookID);
            }

            @Override
            public void onBookError(String msg) {
                events.add("error");
            }
        });
    }

    /**
     * Arguments alternate between entry name and content. An odd count fails with
     * ArrayIndexOutOfBoundsException on the last name.
     */
    private File pack(String name, String... entries) throws Exception {
        File file = new File(context.getCacheDir(), name);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            // Written as UTF-8 after the quote swap. For example, {'id':'b1'} becomes {"id":"b1"}.
            out.write(entries[i + 1].replace('\'', '"').getBytes("UTF-8"));
        }
        out.close();
        return file;
    }

    private IBookData load(File file) {
        // Cleared for each load, so events from an earlier load in the same test are not compared.
        events.clear();
        op.executeAction(new BookLoaderRequest(BookLoaderRequest.ACTION_LOAD_BOOK, file.getPath()));
        // Runs all queued work before the result is read.
        AppHost.run();
        // Null when loading failed, which the error test relies on.
        return op.getBookOpData().getBookData();
    }

    @Test
    public void loadedPackageReachesBookOpData() throws Exception {
        IBookData book = load(pack("b1", "book.json", BOOK, "pages/p1", P1, "pages/p2", P2, "a.png", "PNG"));

        assertEquals("[load b1]", events.toString());
        assertEquals("Oral", book.getMainTitle());
        assertEquals(800.0, book.getWidth(), 0);
        // Non-JSON entries are extracted into the "open" folder under the files directory.
        assertEquals("PNG", new String(java.nio.file.Files.readAllBytes(new File(context.getFilesDir(), "open/a.png").toPath())));
        IPageData p1 = book.getPageByIndex(0);
        // Loading a book also selects its first page.
        assertEquals("p1", op.getBookOpData().getCurentPageId());
        assertEquals(0xff336699, p1.getBackgroundColor());
        // items of an unknown type are skipped, on a page and in a group
        assertEquals(3, p1.size());
        // "img" stays at index 0 because the skipped item comes after it.
        Image img = (Image) p1.getPageItemByIndex(0);
        assertEquals("a.png", img.getSourcePath());
        assertEquals(10f, img.getX(), 0);
        assertEquals(50f, img.getHeight(), 0);
        // The explicit "false" overrides the default. The button below has no "visible" and stays
        // true.
        assertFalse(img.getVisible());
        assertTrue(p1.getPageItemById("btn").getVisible());
        assertEquals("Go", ((Button) p1.getPageItemById("btn")).getTitle());
        assertEquals(-1, ((Label) p1.getPageItemById("lbl")).getAlign());
        InteractionOrder order = p1.getInteraction().getOrderByIndex(0);
        assertEquals("MouseClick", order.getEvent());
        assertEquals("SwitchDisplay", order.getActionByIndex(0).getActionType());
        assertEquals("mepub://go=p2", order.getActionByIndex(0).getActionArg("uri"));
        IPageData p2 = book.getPageById("p2");
        Rec rec = (Rec) p2.getPageItemByIndex(0);
        assertEquals("homework.Rec", rec.getType());
        // The file lists two children and one is of unknown type, so only one remains.
        assertEquals(1, rec.size());
        assertEquals("v1.mp3", ((Voice) rec.getPageItemByIndex(0)).getSourcePath());
        // Bundle IDs keep their file order, so index 1 is the second ID listed.
        assertEquals("v1", ((ImageButton) p2.getPageItemById("ib")).getBundles().getBundleByIndex(1));
    }

    @Test
    public void brokenOrMissingPackageGivesBookError() throws Exception {
        // Three cases: no file, a page listed in pageIds but missing from the package, and a
        // malformed book.json.
        File[] bad = {
            new File(context.getCacheDir(), "none"),
            pack("nopage", "book.json", BOOK, "pages/p1", P1),
            pack("badbook", "book.json", "{'id':", "pages/p1", P1),
        };
        for (File file : bad) {
            assertNull(load(file));
            // The file name serves as the assertion message, so a failure shows which package
            // broke.
            assertEquals(file.getName(), "[error]", events.toString());
        }
    }

    @Test
    public void attributesOfUnknownTypeOrBadValueAreSkipped() throws Exception {
        // Adds an attribute of unknown type and a Color with no "color" field, in front of the
        // book's and p1's attributes.
        String odd = "{'name':'odd','type':'NoSuchAttr'},{'name':'backgroundColor','type':'Color'},";
        IBookData book = load(pack("b1", "book.json", BOOK.replace("'attributes':[", "'attributes':[" + odd),
                "pages/p1", P1.replace("'attributes':[", "'attributes':[" + odd), "pages/p2", P2));

        assertEquals("[load b1]", events.toString());
        assertEquals("Oral", book.getMainTitle());
        IPageData p1 = book.getPageByIndex(0);
        // The valid backgroundColor later in the list still applies after the bad one is skipped.
        assertEquals(0xff336699, p1.getBackgroundColor());
        assertEquals(10f, ((Image) p1.getPageItemById("img")).getX(), 0);
    }

    @Test
    public void listsLoadAsWritten() throws Exception {
        String paths = "{'name':'thumbnail','type':'SourcePathList','content':['t1.png','t2.png']},";
        String question = "{'id':'q','type':'ImgChoiceQuestion','attributes':[{'name':'options','type':'StringList',"
                + "'content':['cat.png','dog.png','cat.png']}]},";
        IBookData book = load(pack("b1", "book.json", BOOK.replace("'attributes':[", "'attributes':[" + paths),
                "pages/p1", P1, "pages/p2", P2.replace("'children':[", "'children':[" + question)));

        assertEquals("[load b1]", events.toString());
        assertArrayEquals(new String[] { "t1.png", "t2.png" }, book.getThumbnailPaths());
        // No screenshot paths are in the data, but one empty string per page comes back, two for
        // two pages.
        assertArrayEquals(new String[] { "", "" }, book.getScreenshotPaths());
        ImgChoiceQuestion q = (ImgChoiceQuestion) book.getPageByIndex(1).getPageItemById("q");
        // Duplicates and their order survive loading.
        assertArrayEquals(new String[] { "cat.png", "dog.png", "cat.png" }, q.getOptions());
    }

    @Test
    public void savedBookLoadsBackEqual() throws Exception {
        IBookData book = load(pack("b1", "book.json", BOOK, "pages/p1", P1, "pages/p2", P2, "a.png", "PNG"));
        File saved = new File(context.getCacheDir(), "saved");
        // Saves the currently loaded book as a new package.
        op.executeAction(new BookLoaderRequest(BookLoaderRequest.ACTION_SAVE_BOOK, saved.getPath()));
        AppHost.run();

        IBookData back = load(saved);
        // A fresh object shows the data came from the saved file.
        assertNotSame(book, back);
        assertEquals("[load b1]", events.toString());
        assertEquals(book.getMainTitle(), back.getMainTitle());
        assertEquals(book.countPage(), back.countPage());
        JsonPageDataCoder coder = new JsonPageDataCoder();
        for (int i = 0; i < book.countPage(); i++) {
            // Pages are compared through the coder's output, so any attribute lost in the round
            // trip shows up as a text difference.
            assertEquals(coder.encode(book.getPageByIndex(i)), coder.encode(back.getPageByIndex(i)));
        }
        // The extracted resource is still present after saving and reloading.
        assertTrue(new File(context.getFilesDir(), "open/a.png").exists());
    }

    @Test
    public void pageSlotsAndScoreItemsAreKept() {
        BookData book = new BookData("b");
        book.addPage(new PageData("p1"));
        book.addPage(new PageData("p2"));
        book.setThumbnailByIndex(0, "t1");
        book.setThumbnailByIndex(1, "t2");
        // Inserting at 0 moves existing thumbnails along with their pages. The new page gets an
        // empty slot.
        book.addPageAt(new PageData("p0"), 0);
        assertEquals("t1", book.getThumbnailPath(book.getPageIndex(book.getPageById("p1"))));
        // A page without a thumbnail gives an empty string, not null.
        assertEquals("", book.getThumbnailPath(0));

        RecBookData rec = new RecBookData("r");
        rec.setScoreItems(new String[] { "a", "b" });
        assertArrayEquals(new String[] { "a", "b" }, rec.getScoreItems());
    }
}
