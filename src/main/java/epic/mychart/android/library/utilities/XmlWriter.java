/*
 * Builds XML text with an XmlSerializer that writes into an in-memory StringWriter unless
 * setOutput replaces it. The default namespace URI is fixed at construction. Callers start a
 * document, which binds the empty prefix to that URI, then open and close tags in either the
 * default namespace or one resolved from a CustomAsyncTask.Namespace, and write text or
 * single-value elements. They finish with endDocument and read the text through toString. Image
 * and file attachments are written into the currently open element as Base64 text in blocks, and
 * each block is sized so that only the last one can carry padding. The serializer's own ordering
 * rules apply throughout: the document must be started before any tag, and end tags must match the
 * open ones.
 */
package epic.mychart.android.library.utilities;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Xml;

import epic.mychart.android.library.messages.Attachment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.xmlpull.v1.XmlSerializer;

@SuppressWarnings("WeakerAccess")
public class XmlWriter {
    /**
     * A single serializer is shared by every write method, so calls from different callers
     * interleave into the same output.
     */
    public final XmlSerializer serializer;
    public final String namespaceUri;
    /**
     * toString reads this writer. After setOutput it returns whatever the new writer's toString
     * gives.
     */
    public Writer writer;

    public static String namespaceUriOf(CustomAsyncTask.Namespace namespace) {
        return XmlUtils.getNamespaceUri(namespace);
    }

    /**
     * Creates an XmlWriter that uses the given namespace as its default namespace.
     */
    public XmlWriter(CustomAsyncTask.Namespace namespace)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // The namespace is resolved through XmlUtils.getNamespaceUri, so a 2019 service gives
        // "urn:Epic-com:MyChartMobile.2019.Services".
        this(namespaceUriOf(namespace));
    }

    public void setOutput(Writer writer)
            throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.setOutput(writer);
        this.writer = writer;
    }

    public void startDocumentUtf8() throws IOException, IllegalArgumentException, IllegalStateException {
        startDocument("UTF-8", false);
    }

    public void startDocument(String encoding, Boolean standalone)
            throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.startDocument(encoding, standalone);
        // The prefix mapping takes effect on the next startTag, so elements in the default
        // namespace are written without a prefix.
        serializer.setPrefix("", namespaceUri);
    }

    public void writeText(String text) throws IllegalArgumentException, IllegalStateException, IOException {
        serializer.text(text);
    }

    public void writeDefaultElementSimple(String tagName, String value) throws IOException,
            IllegalArgumentException, IllegalStateException {
        writeDefaultElement(tagName, value, false);
    }

    public void writeDefaultElement(String tagName, String value, boolean isNil)
            throws IOException, IllegalArgumentException, IllegalStateException {
        writeElementWithNil(tagName, value, namespaceUri, isNil);
    }

    public void writeNamespacedElement(String tagName, String value, CustomAsyncTask.Namespace namespace)
            throws IOException, IllegalArgumentException, IllegalStateException {
        writeNamespacedElementNillable(tagName, value, namespace, false);
    }

    public void writeNamespacedElementNillable(String tagName, String value, CustomAsyncTask.Namespace namespace, boolean isNil)
            throws IOException, IllegalArgumentException, IllegalStateException {
        writeElementWithNil(tagName, value, namespaceUriOf(namespace), isNil);
    }

    public void writeElementWithNil(String tagName, String value, String namespace, boolean isNil)
            throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.startTag(namespace, tagName);
        // A nil, null value is written as an xsi:nil="true" attribute with no text. A null value
        // that is not nil is written as empty text. When isNil is true and the value is non-null,
        // the value is written as normal text.
        if(isNil && value == null){
            serializer.attribute("http://www.w3.org/2001/XMLSchema-instance", "nil", "true");
        } else if(value == null){
            serializer.text("");
        } else {
            serializer.text(value);
        }
        serializer.endTag(namespace, tagName);
    }

    public void endDocument() throws IOException, IllegalArgumentException, IllegalStateException {
        serializer.endDocument();
    }

    public void flush() throws IOException {
        serializer.flush();
    }

    public void endTagInNamespaceUri(String tagName, String namespaceUri) throws IOException,
            IllegalArgumentException, IllegalStateException {
        serializer.endTag(namespaceUri, tagName);
    }

    public void endDefaultNamespaceTag(String tagName) throws IOException,
            IllegalArgumentException, IllegalStateException {
        endTagInNamespaceUri(tagName, this.namespaceUri);
    }

    public void endTagInNamespace(String tagName, CustomAsyncTask.Namespace namespace) throws IOException,
            IllegalArgumentException, IllegalStateException {
        endTagInNamespaceUri(tagName, namespaceUriOf(namespace));
    }

    public void startTag(String tagName, String namespaceUri) throws IllegalArgumentException,
            IllegalStateException, IOException {
        serializer.startTag(namespaceUri, tagName);
    }

    public void startNamespacedTag(String tagName, CustomAsyncTask.Namespace namespace)
            throws IllegalArgumentException, IllegalStateException, IOException {
        startTag(tagName, namespaceUriOf(namespace));
    }

    public void startDefaultNamespaceTag(String tagName) throws IOException,
            IllegalArgumentException, IllegalStateException {
        startTag(tagName, this.namespaceUri);
    }

    public void writeImage(Context context, Uri imgUri, boolean encodeAsJpg) throws IOException {
        // 1023 is 341 times 3, so every chunk but the last encodes without Base64 padding.
        final byte[] buffer = new byte[1023];
        writeImageUri(context, 1023, buffer, imgUri, encodeAsJpg);
    }

    public void writeImageUri(Context context, int bytesPerBase64, byte[] buffer, Uri imgUri, boolean encodeAsJpg) throws IOException {
        String type = FileExtensionUtil.getFileExtension(context, imgUri);
        // If the content cannot be decoded to a bitmap, nothing is written.
        Bitmap img = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imgUri);
        if (img != null) {
            ByteArrayOutputStream bos = null;
            try {
                bos = new ByteArrayOutputStream();
                if (encodeAsJpg) {
                    // encodeAsJpg forces JPEG at quality 50 whatever the source type. Otherwise
                    // "jpg" or "jpeg" gives JPEG, and any other type, including null, gives PNG,
                    // which ignores the quality value.
                    img.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                } else {
                    switch (TextFormatter.toLowerSafe(type)) {
                        case "jpeg":
                        case "jpg":
                            img.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                            break;
                        case "png":
                        default:
                            img.compress(Bitmap.CompressFormat.PNG, 0, bos);
                            break;
                    }
                }
                byte[] data = bos.toByteArray();
                for (int currentByte = 0; currentByte < data.length; ) {
                    // The last chunk takes whatever remains. For example, 2500 bytes with
                    // bytesPerBase64 1023 gives chunks of 1023, 1023 and 454. The chunks join into
                    // one valid Base64 text only when bytesPerBase64 is a multiple of three.
                    int bytesReadFromData = currentByte + bytesPerBase64 < data.length
                            ? bytesPerBase64 : data.length - currentByte;
                    String encodedBytes = ViewUtils.encodeBase64Range(data, bytesReadFromData, currentByte);
                    currentByte += bytesPerBase64;
                    writeText(encodedBytes);
                }
            } finally {
                ViewUtils.closeQuietly(bos);
            }
        }
    }

    public void writeAttachment(ContentResolver contentResolver, int bytesPerBase64, byte[] buffer, Attachment attachment) throws IOException {
        // Only images whose extension is jpeg, jpg or png are decoded and re-compressed. All other
        // attachments are copied byte for byte.
        if (attachment.getAttachmentType() == Attachment.AttachmentType.IMAGE &&
                (attachment.getFileExtension().equalsIgnoreCase("jpeg") || attachment.getFileExtension().equalsIgnoreCase("jpg") || attachment.getFileExtension().equalsIgnoreCase("png"))) {
            Bitmap bitmap;
            ByteArrayOutputStream bos = null;
            try {
                // An OutOfMemoryError while decoding a large image is caught and handled like a
                // failed decode, so the raw file is copied instead.
                bitmap = BitmapFactory.decodeFile(attachment.getFilePath());
            } catch (OutOfMemoryError e) {
                bitmap = null;
            }
            if (bitmap != null) {
                try {
                    bos = new ByteArrayOutputStream();
                    if (attachment.getFileExtension().equalsIgnoreCase("jpeg") || attachment.getFileExtension().equalsIgnoreCase("jpg")) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                    } else if (attachment.getFileExtension().equalsIgnoreCase("png")) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
                    }
                    byte[] data = bos.toByteArray();
                    for (int currentByte = 0; currentByte < data.length; ) {
                        int bytesReadFromData = currentByte + bytesPerBase64 < data.length
                                ? bytesPerBase64 : data.length - currentByte;
                        String encodedBytes = ViewUtils.encodeBase64Range(data, bytesReadFromData, currentByte);
                        currentByte += bytesPerBase64;
                        writeText(encodedBytes);
                    }
                } finally {
                    ViewUtils.closeQuietly(bos);
                }
            } else {
                //If bitmap is null, we'll resort to the original file
                copyAttachmentStream(contentResolver, this, buffer, attachment);
            }
        } else {
            copyAttachmentStream(contentResolver, this, buffer, attachment);
        }

    }

    /**
     * Reads the attachment's original Uri rather than its file path. The text goes to the
     * xmlWriter argument, which need not be this instance. A null stream writes nothing.
     */
    public final void copyAttachmentStream(ContentResolver contentResolver, XmlWriter xmlWriter, byte[] buffer, Attachment attachment) throws IOException {
        InputStream inputStream = null;
        try{
            inputStream = contentResolver.openInputStream(attachment.getOriginalUri());
            if (inputStream != null) {
                // The block size is the buffer length rounded down to a multiple of three, so a
                // 1024-byte buffer gives 1023. A buffer shorter than three bytes keeps its full
                // length.
                int limit = buffer.length - buffer.length % 3;
                if (limit == 0) {
                    limit = buffer.length;
                }
                int bytesRead = 0;
                int count;
                // Each read asks only for the room left in the current block, so short reads
                // accumulate until the block is full before anything is encoded.
                while((count = inputStream.read(buffer, bytesRead, limit - bytesRead)) != -1){
                    bytesRead += count;
                    if (bytesRead < limit) {
                        continue;
                    }
                    // Each block is filled to a multiple of three bytes before it is encoded, so
                    // only the last block may carry padding.
                    String encodedBytes = ViewUtils.encodeBase64(buffer, bytesRead);
                    xmlWriter.writeText(encodedBytes);
                    bytesRead = 0;
                }
                // Bytes left after end of stream form the final, possibly padded, block.
                if (bytesRead > 0) {
                    xmlWriter.writeText(ViewUtils.encodeBase64(buffer, bytesRead));
                }
            }
        }
        finally {
            // The stream is closed even when reading, encoding or writing throws.
            ViewUtils.closeQuietly(inputStream);
        }
    }

    /**
     * The serializer comes from android.util.Xml. Output goes to a fresh StringWriter until
     * setOutput is called.
     */
    public XmlWriter(String namespaceUri)
            throws IllegalArgumentException, IllegalStateException, IOException {
        serializer = Xml.newSerializer();
        Writer writer = new StringWriter();
        serializer.setOutput(writer);
        this.writer = writer;
        this.namespaceUri = namespaceUri;
    }

    @Override
    public String toString() {
        // Text the serializer still holds appears here only after flush or endDocument.
        return writer.toString();
    }
}
