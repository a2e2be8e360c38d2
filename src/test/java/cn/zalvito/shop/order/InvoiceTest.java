/*
 * Follows an order's invoice from the invoice list to the viewer. The list receives order number
 * HM20240420003 in EXTRA_TEXT, and the row's look button passes the invoice URL on, also in
 * EXTRA_TEXT. The viewer downloads the PDF into the invoice cache directory and can copy that URL
 * to the clipboard. The URL must start with the test server's base URL, so the download is served
 * by that server.
 */
package cn.zalvito.shop.order;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.activity.InvoiceExplainActivity;
import cn.zalvito.shop.activity.InvoiceListActivity;
import cn.zalvito.shop.utils.CacheUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The invoices of an order and the invoice viewer. */
public class InvoiceTest extends ServerTest {

    @Test
    public void invoiceListOpensTheDownloadedPdfAndCopiesItsLink() throws Exception {
        signIn("13800000001", "secret1");
        final InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class,
                new Intent().putExtra(Intent.EXTRA_TEXT, "HM20240420003")).setup().visible().get();
        final RecyclerView rows = list.findViewById(R.id.recycleview);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("HM20240420003", ((TextView) row.findViewById(R.id.invoice_num)).getText().toString());
        tap(row.findViewById(R.id.look_invoice));
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(InvoiceExplainActivity.class.getName(), open.getComponent().getClassName());
        String url = open.getStringExtra(Intent.EXTRA_TEXT);
        // The URL is passed as the assertion message so a failure shows what was received.
        assertTrue(url, url.startsWith(server.baseUrl()));

        final InvoiceExplainActivity viewer = Robolectric.buildActivity(InvoiceExplainActivity.class, open).setup().visible().get();
        // The viewer stores the file in the invoice storage directory as invoice_ plus the order
        // number, and the test polls until the file is non-empty.
        final File pdf = new File(CacheUtils.getStorageDir("invoice", 3), "invoice_HM20240420003.pdf");
        waitFor(() -> pdf.length() > 0);
        // ISO-8859-1 maps each byte to one char, so the string's first four chars are the file's
        // first four bytes and must form the PDF header.
        assertTrue(new String(java.nio.file.Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
        tap(viewer.findViewById(R.id.copy_connect));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard must hold exactly the URL the list passed to the viewer.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
