/*
 * Runs as an IntentService. For an intent of type 1 it fetches a template update list from a
 * server, then handles each added template id that has no local cfg file. For each such id it
 * fetches the template's spec, downloads its cover and audio, and writes a blurred, cropped
 * thumbnail and a key=value cfg file. If the in-memory template repository is loaded, it then
 * parses the cfg into a MediaTemplate, inserts it in order, and broadcasts a change. The
 * responseBody and the four File fields are shared instance state, overwritten on every request
 * and for every template job.
 */
package dji.pilot.publics.objects;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dji.core.utils.DownloadManager;
import com.dji.core.utils.JsonParser;
import com.dji.videoeditor.DisplayInfo;
import com.dji.videoeditor.data.TemplateRepository;
import com.dji.videoeditor.model.MediaTemplate;
import com.dji.videoeditor.utils.BlurUtils;
import com.dji.videoeditor.utils.PathUtils;
import com.dji.videoeditor.utils.core.TemplateLoader;

import dji.log.Logger;
import dji.pilot.publics.model.DJIOnlineTemplateJsonModel;
import dji.pilot.publics.model.DJITemplateUpdateJsonModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DJILoaderService extends IntentService {

    public DJILoaderService() {
        // IntentService needs a name for its worker thread; the class name is used.
        super(DJILoaderService.class.getName());
    }

    /**
     * Holds the body of the most recent HTTP request; the list query and every per-template spec
     * query overwrite it.
     */
    public String responseBody = null;
    /**
     * These four files are reassigned by downloadTemplateAssets for each job, so they only ever
     * describe the template being processed now.
     */
    File coverFile = null;
    File thumbnailFile = null;
    File audioFile = null;
    File newAudioFile = null;

    /**
     * Performs a blocking GET and returns the entity body as a string. Any protocol, I/O or parse
     * exception is printed and the empty string is returned, which both callers treat as a failed
     * request.
     */
    private String requestText(String url) {
        String reponse = "";
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        httpget.setHeader("Content-Type", "application/json");
        try {
            reponse = EntityUtils.toString(httpclient.execute(httpget).getEntity());
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return reponse;
    }

    /**
     * Steps run in a fixed order: the cache folder must exist first, then TemplateLoader is
     * installed against the cfg directory, then the list is fetched and its added ids processed.
     * Failing to create the folder, including an I/O error from PathUtils, ends the update before
     * any network request.
     */
    private void updateTemplateList(Intent intent) {
        Logger.getInstance().log("DJILoaderService", "Start template list update.", false, true);
        try {
            if (!initCacheFolder()) {
                Logger.getInstance().log("DJILoaderService", "Init Cache Folder failed", false, true);
                return;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.getInstance().log("DJILoaderService", "Init Cache Folder failed", false, true);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.getInstance().log("DJILoaderService", "Init Cache Folder failed", false, true);
            return;
        }

        TemplateLoader.install(this, PathUtils.getCfgDir(this));
        DJITemplateUpdateJsonModel updates = fetchTemplateList(intent);
        downloadAddedTemplates(updates);
    }

    /**
     * Turns a downloaded thumbnail and audio file into a local template: it writes a blurred PNG,
     * then writes a cfg file named after the id. If the repository list is loaded, it parses that
     * cfg and inserts it. A failure writing either file returns early, so nothing is inserted or
     * broadcast.
     */
    private void writeTemplateCfg(DJIOnlineTemplateJsonModel job, File thumbnail, File music) {

        Logger.getInstance().log("DJILoaderService", "generateCfg");
        FileWriter cfgWriter = null;
        Bitmap thumb;
        thumb = BitmapFactory.decodeFile(thumbnail.getAbsolutePath());
        Bitmap blurred = BlurUtils.blur(thumb);
        thumb.recycle();
        thumb = blurred;
        // Crops 10 pixels off the right and bottom edges from a top-left origin; for example, a
        // 200x120 blurred image becomes 190x110. The image must be larger than 10 pixels in each
        // direction, or createBitmap receives a non-positive size.
        thumb = Bitmap.createBitmap(thumb, 0, 0, thumb.getWidth() - 10, thumb.getHeight() - 10);
        blurred.recycle();

        String musicName = music.getName();
        FileOutputStream os = null;

        // Only this bare file name goes into the cfg; the full path built below places the file in
        // the thumbnail directory.
        String blurThumbnailPath = job.data.name + "_blur.png";
        try {
            String thumbDir = PathUtils.getThumbDir(this);
            String cacheThumbPath = thumbDir + job.data.name + "_blur.png";
            // The template name comes from the server reply, so the resolved path is checked. A
            // name such as ../x would land outside the thumbnail directory, and the whole cfg
            // write is then abandoned.
            if (!isInsideDir(new File(thumbDir), new File(cacheThumbPath))) {
                Logger.getInstance().log("DJILoaderService", "Invalid template name", false, true);
                return;
            }
            os = new FileOutputStream(cacheThumbPath);
            // PNG is lossless, so the quality value of 100 has no effect.
            thumb.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The cropped bitmap is freed whether or not the PNG write succeeded.
            thumb.recycle();
        }

        String cfgPath;
        try {
            // The cfg is named by numeric id; for example, id 15 gives 15.cfg, and FileWriter
            // overwrites any existing file of that name.
            cfgPath = PathUtils.getCfgDir(this) + job.data.id + ".cfg";
            File file = new File(cfgPath);
            cfgWriter = new FileWriter(file);

            cfgWriter.append("id=" + Integer.toString(job.data.id) + "\n");
            cfgWriter.append("templateName=" + job.data.name + "\n");
            cfgWriter.append("description=" + job.data.description + "\n");
            cfgWriter.append("range=" + job.data.segments + "\n");
            cfgWriter.append("fps=" + job.data.fps + "\n");
            // The thumbnail, blur and both music entries hold bare file names, not paths.
            cfgWriter.append("thumbnailPath=" + thumbnail.getName() + "\n");
            cfgWriter.append("blurThumbnailPath=" + blurThumbnailPath + "\n");
            cfgWriter.append("previewMusicFileName=" + musicName + "\n");
            cfgWriter.append("concatMusicFilePath=" + music.getName() + "\n");
            cfgWriter.append("onlineVideoURL=" + job.data.video + "\n");
            cfgWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            if (cfgWriter != null)
                try {
                    cfgWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

        // The list is updated only when it has already been loaded; otherwise only the files on
        // disk change.
        if (TemplateRepository.templates != null) {
            int width = DisplayInfo.instance.getScreenWidth();
            int height = DisplayInfo.instance.getScreenHeight();
            MediaTemplate template = null;
            try {
                // The template is parsed from the cfg just written, with the screen size passed
                // for both size pairs.
                template = new MediaTemplate(this,
                        new FileInputStream(new File(cfgPath))
                        , width, height, width, height);

                // Insert the new template before the first one with an equal or higher order
                int idx = 0;
                // With existing orders 1, 3, 5 and a new order of 3, the loop inserts at index 1,
                // ahead of the existing 3. With a new order of 9, nothing qualifies and idx ends
                // equal to the size.
                for (idx = 0; idx < TemplateRepository.templates.size(); idx++) {
                    MediaTemplate cell = TemplateRepository.templates.get(idx);
                    if (cell.getOrder() >= template.getOrder()) {
                        TemplateRepository.templates.add(idx, template);
                        break;
                    }
                }
                // After an insertion and break the list has grown by one, so idx is below the size
                // and this append cannot also run.
                if(idx == TemplateRepository.templates.size()) {
                    TemplateRepository.templates.add(template);
                }
                // The change is announced only after the template is in the list.
                sendBroadcast(new Intent("dji.pilot.publics.objects.BOARDCAST_TEMPLATE_LIST_CHANGE"));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The target must
     * start with the base plus a separator, so for base /data/thumbs the path /data/thumbs2/a.png
     * does not match. Canonicalisation can throw IOException, which the caller's catch turns into
     * an early return.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private boolean initCacheFolder() throws IOException {
        // mkdir creates only the last path component, so the root directory must already exist.
        String folderPath = PathUtils.getRootDir(getApplicationContext()) + "/template_cache";
        File folder = new File(folderPath);
        boolean success = folder.mkdir();
        // mkdir returns false when the folder already exists, so an existing directory still
        // counts as success; a plain file at that path does not.
        if (success) {
            // Folder created
        } else {
            // Folder not created
            if(folder.isDirectory()) {
                success = true;
            }
        }
        return success;
    }

    /**
     * Decides whether an id can be skipped because its cfg already exists under the root's
     * template_cfg folder. If the root directory lookup throws, the id is reported absent and will
     * be downloaded.
     */
    private boolean hasTemplateCfg(int id) {
        String cfgPath = null;
        String cfgPath2 = null;
        try {
            // These ids also count as present when their alternate cfg file exists
            if(id == 72) {
                cfgPath2 = PathUtils.getRootDir(this.getApplicationContext()) + "/template_cfg/1.cfg";
                cfgPath = PathUtils.getRootDir(this.getApplicationContext()) + "/template_cfg/72.cfg";
            } else if(id == 62) {
                cfgPath2 = PathUtils.getRootDir(this.getApplicationContext()) + "/template_cfg/2.cfg";
                cfgPath = PathUtils.getRootDir(this.getApplicationContext()) + "/template_cfg/62.cfg";
            } else if(id == 52) {
                cfgPath2 = PathUtils.getRootDir(this.getApplicationContext()) + "/template_cfg/4.cfg";
                cfgPath = PathUtils.getRootDir(this.getApplicationContext()) + "/template_cfg/52.cfg";
            } else {
                cfgPath = PathUtils.getRootDir(this.getApplicationContext()) + "/template_cfg/" + id + ".cfg";
                cfgPath2 = null;
            }
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        File file1 = null;
        File file2 = null;
        if (cfgPath != null) {
            file1 = new File(cfgPath);
        }
        if (cfgPath2 != null) {
            file2 = new File(cfgPath2);
        }
        // For the three special ids either file is enough; for any other id only its own cfg
        // counts.
        if (file1 != null && file2 != null) {
            return file1.exists() || file2.exists();
        } else {
            return file1.exists();
        }
    }

    /**
     * Downloads the cover and audio for one parsed spec, copies them into the thumbnail and audio
     * directories, and writes the cfg only when both copies exist. It returns false only for a
     * null or not-ok spec; download or copy failures still return true.
     */
    private boolean downloadTemplateAssets(DJIOnlineTemplateJsonModel job) {
        if (job != null && job.ok) {
            String coverPath = PathUtils.getDownloadDir(this);
            String audioPath = PathUtils.getAudioDir(this);
            String thumbnailPath = PathUtils.getThumbDir(this);
            String coverUrl = job.data.cover;
            // Local names are the last URL segment; for example, a URL ending in /img/c1.png gives
            // c1.png. Both downloads land in the download directory first.
            String[] coverItems = coverUrl.split("/");
            String coverName = coverItems[coverItems.length - 1];
            String audioUrl = job.data.audio;
            String[] audioItems = audioUrl.split("/");
            String audioName = audioItems[audioItems.length - 1];

            coverFile = new File(coverPath + coverName);
            thumbnailFile = new File(thumbnailPath + coverName);
            audioFile = new File(coverPath + audioName);
            newAudioFile = new File(audioPath + audioName);

            //Download cover
            net.a.a.e.d<File> coverTask = null;
            CoverCallback coverCallback = new CoverCallback(this);
            // A cover already present in the thumbnail directory is not fetched again. The third
            // argument is true exactly when a file already sits at the download path.
            if(!thumbnailFile.exists()) {
                if (coverFile.exists()) {
                    coverTask = DownloadManager.get(this).download(job.data.cover, coverFile.getAbsolutePath(), true, coverCallback);
                } else {
                    coverTask = DownloadManager.get(this).download(job.data.cover, coverFile.getAbsolutePath(), false, coverCallback);
                }
            }
            //Download audio
            net.a.a.e.d<File> audioTask = null;
            AudioCallback audioCallback = new AudioCallback(this);
            if(!newAudioFile.exists()) {
                if (audioFile.exists()) {
                    audioTask = DownloadManager.get(this).download(job.data.audio, audioFile.getAbsolutePath(), true, audioCallback);
                } else {
                    audioTask = DownloadManager.get(this).download(job.data.audio, audioFile.getAbsolutePath(), false, audioCallback);
                }
            }

            // The copy into the thumbnail directory runs only if coverTask.d() returns without an
            // interrupted or execution exception. When no task was started, the existing thumbnail
            // is used as is.
            if(coverTask != null) {
                try {
                    coverTask.d();
                    PathUtils.copyFile(coverFile, thumbnailFile);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            if(audioTask != null) {
                try {
                    audioTask.d();
                    PathUtils.copyFile(audioFile, newAudioFile);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }

            // Both assets must exist at their final locations before the cfg is written; otherwise
            // the job ends with no cfg, and the id will not be skipped next time.
            File thumbnailTarget = new File(thumbnailFile.getAbsolutePath());
            Logger.getInstance().log("DJILoaderService", "thumbnailTarget exist:" + thumbnailTarget.exists());
            File newAudioTarget = new File(newAudioFile.getAbsolutePath());
            Logger.getInstance().log("DJILoaderService", "newAudioTarget exist:" + newAudioTarget.exists());

            if (thumbnailTarget.exists() && newAudioTarget.exists()) {
                writeTemplateCfg(job, thumbnailTarget, newAudioTarget);
            }

            return true;
        }
        return false;
    }

    /**
     * Processes added ids in list order, skipping ids that have a local cfg and ids whose spec
     * request returns an empty body; the updated and deleted lists are never read. The result is
     * false if the update reply is null or not ok, or if any spec is null or not ok; skipped ids
     * do not affect it.
     */
    private boolean downloadAddedTemplates(DJITemplateUpdateJsonModel updates) {
        if (updates == null || !updates.ok) {
            return false;
        }
        boolean success = true;
        for (int id : updates.data.added) {
            if (hasTemplateCfg(id)) {
                continue;
            }
            responseBody = requestText("http://templates.example/template/spec?template_id=" + id);
            if (responseBody == null || responseBody.equals("")) {
                Logger.getInstance().log("DJILoaderService", "Get template infomation failed.", false, true);
                continue;
            }
            // If the parser yields null or ok is false, downloadTemplateAssets returns false and
            // the overall result becomes false.
            DJIOnlineTemplateJsonModel job = JsonParser.parse(responseBody,
                    DJIOnlineTemplateJsonModel.class);
            if (!downloadTemplateAssets(job)) {
                success = false;
            }
        }
        return success;
    }

    private DJITemplateUpdateJsonModel fetchTemplateList(Intent intent) {
        // A missing template_version extra reads as 0.
        int version = intent.getIntExtra("template_version", 0);
        String url = "http://templates.example/template/list?platform=android&version=" + version;
        responseBody = requestText(url);
        if (responseBody == null || responseBody.equals("")) {
            Logger.getInstance().log("DJILoaderService", "Query template list failed.", false, true);
            // stopSelf is only requested here; execution continues and the empty body is still
            // handed to the parser.
            stopSelf();
        }
        return JsonParser.parse(responseBody, DJITemplateUpdateJsonModel.class);

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.getInstance().log("DJILoaderService", "Start loader service", false, true);
        // Only type 1 starts an update; a missing extra reads as 0, and any other value does
        // nothing.
        int type = intent.getIntExtra("intent_type", 0);
        switch(type) {
            case 1:
                updateTemplateList(intent);
                break;
        }
    }
}
