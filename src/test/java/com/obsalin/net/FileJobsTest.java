/*
 * Drives the camera, gallery, crop, gallery list and base64 image jobs through JSON calls and
 * checks the callback data that comes back. Each step sends an adapter call, lets
 * NetJobsTest.answer take the next started screen, write a 400x300 JPEG where needed and return a
 * result, then awaits the named event. Because answer clears the recorded callbacks before
 * returning the result, each await only sees events from the step just taken.
 */
package com.obsalin.net;

import static com.obsalin.Harness.*;
import static com.obsalin.net.NetJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.obsalin.core.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {

    /**
     * Decodes the base64 text to JPEG bytes and returns the decoded image's pixel width.
     * BitmapFactory returns null for bytes it cannot decode, so a bad payload ends in a
     * NullPointerException rather than a wrong number.
     */
    static int width(String base64) {
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth();
    }

    @Test
    public void takePhotosPlainAndCut() throws Exception {
        Activity main = start();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        call("{'adapter':'TakePhotos','width':100}");
        assertEquals(7, answer(main, "", null).requestCode);
        // answer writes a 400-pixel-wide JPEG at the camera's output, so the asserted 100 shows
        // the job scaled it to the requested width.
        assertEquals(100, width(data(await("onTakePhotos")).getString("base64")));

        call("{'adapter':'TakePhotos','action':'cut'}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, answer(main, "", null).intent.getAction());
        await("onTakePhotos");
        File cut = new File(AppConfig.filepath + "cut.jpg");
        // Action and request code are joined into one string, so CROP8 means the crop action was
        // started with code 8. answer first writes a JPEG at cut.jpg, and the onPhotoCut payload
        // must match that file byte for byte.
        assertEquals("com.android.camera.action.CROP8", answer(main, cut.getPath(), new Intent()).intent.getAction() + 8);
        byte[] base64 = Base64.decode(data(await("onPhotoCut")).getString("base64"), Base64.DEFAULT);
        assertArrayEquals(Files.readAllBytes(cut.toPath()), base64);
    }

    @Test
    public void gallerySelectListCutAndBase64Image() throws Exception {
        Activity main = start();
        Uri image = media(main.getContentResolver());
        call("{'adapter':'GallerySelect'}");
        assertEquals(5, answer(main, null, new Intent().setData(image)).requestCode);
        String path = data(await("onGallerySelect")).getString("path");
        assertTrue(new File(path).isFile());

        // media put exactly one image in the store, so the list reports 1 and then sends that
        // image at the requested width of 40.
        assertEquals(1, run("{'adapter':'GalleryList','width':40}", "onGalleryListReady").getInt("totalNumber"));
        // The quote after the name matches only the bare onGalleryList event and not
        // onGalleryListReady or onGalleryListComplete, whose names start the same.
        assertEquals(40, width(data(await("onGalleryList\"")).getString("base64")));
        await("onGalleryListComplete");

        call("{'adapter':'PhotoCut'}");
        assertEquals("请设置被剪接图片地址", ShadowToast.getTextOfLatestToast());
        call("{'adapter':'PhotoCut','url':'" + image + "','cut':120}");
        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        // The crop intent must carry the gallery URI as data, the cut value 120 as outputX and
        // request code 8, all joined for one assert.
        assertEquals(image + " 120 8", crop.intent.getData() + " " + crop.intent.getIntExtra("outputX", 0) + " " + crop.requestCode);
        call("{'adapter':'PhotoCut','url':'" + image + "','action':'upload'}");
        assertEquals(13, shadowOf(main).getNextStartedActivityForResult().requestCode);

        call("{'adapter':'Base64Image','base64':''}");
        assertEquals("参数值不能为空", ShadowToast.getTextOfLatestToast());
        byte[] photo = Files.readAllBytes(new File(path).toPath());
        // NO_WRAP keeps the base64 on one line inside the JSON string, and the data-URL prefix
        // comes before it.
        call("{'adapter':'Base64Image','base64':'data:image/jpeg;base64," + Base64.encodeToString(photo, Base64.NO_WRAP) + "'}");
        String temp = shadowOf(main).getNextStartedActivityForResult().intent.getData().getPath();
        // The decoded photo is written to a file that the started screen opens, and its width of
        // 400 matches the original, so no scaling applies here.
        assertEquals(400, BitmapFactory.decodeFile(temp).getWidth());
    }
}
