package com.garreto.fastfacts;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

// produces the Intent for sharing an article's information and full text
public class Sharer extends ResourceMover {

    private String fileName;
    private String articleID;
    private String title;
    private String background;
    private Context caller;

    public Sharer(String ID, String caller_title, String caller_background, Context activity_caller){
        articleID = ID;
        title = caller_title;
        background = caller_background;
        caller = activity_caller;
        // The same name is used for the bundled asset "articles/<id>.html" and for the copy in the
        // app's files directory.
        fileName = articleID + ".html";
    }

    private String getHeader(){ // produces the header of the body of the intent: id and title, plus a note about the attachment
        String content = "Fast Fact #" + articleID + ": " + title + "\n";

        content += "<i>The full article is attached to this email.</i>\n";

        return content;
    }

    /**
     * Both streams are closed even if copying fails, so the stream passed in cannot be reused
     * after this call.
     */
    private void writeArticle(FileOutputStream outputStream) throws IOException { // write article to the FileOutputStream given
        InputStream is = caller.getAssets().open("articles/" + fileName);

        try {
            copy(is, outputStream);
        } finally {
            outputStream.close();
            is.close();
        }
    }

    private Uri getArticleURI() throws IOException {
        // Each share rewrites this file, replacing any earlier copy of the same article.
        File htmlFile = new File(caller.getFilesDir().getPath() + File.separator + fileName);

        writeArticle(new FileOutputStream(htmlFile));

        // The authority must match the FileProvider declared in the manifest, and the files
        // directory must be listed in its paths.
        Uri contentURI = FileProvider.getUriForFile(caller, "com.garreto.fileprovider", htmlFile);

        return contentURI;
    }

    public Intent getIntent() throws IOException { // returns the Intent to open up the email app with this article attachment and summary in the body
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The rfc822 type asks for apps that handle email.
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
        sendIntent.putExtra(Intent.EXTRA_TEXT, getHeader() + background);

        sendIntent.putExtra(Intent.EXTRA_STREAM, getArticleURI());

        return sendIntent;
    }

    private String getSubject(){
        return "A Fast Facts Article Was Shared With You";
    }
}
