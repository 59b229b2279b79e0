package com.ixvario.tools.inspector.web.components;

import com.ixvario.libraries.mm.desc.EnyxHwType;
import com.ixvario.libraries.mm.model.EnyxBoard;
import com.ixvario.libraries.mm.model.EnyxHw;
import com.ixvario.tools.inspector.EnyxInspectorSymbolConstants;
import com.ixvario.tools.inspector.web.base.components.BaseInspector;
import com.ixvario.tools.inspector.web.services.logger.EnyxLogger;
import com.ixvario.tools.inspector.web.services.logger.EnyxLoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.IOUtils;
import org.apache.tapestry5.ComponentResources;
import org.apache.tapestry5.StreamResponse;
import org.apache.tapestry5.alerts.AlertManager;
import org.apache.tapestry5.alerts.Duration;
import org.apache.tapestry5.alerts.Severity;
import org.apache.tapestry5.annotations.Environmental;
import org.apache.tapestry5.annotations.Import;
import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Persist;
import org.apache.tapestry5.annotations.Property;
import org.apache.tapestry5.corelib.components.Zone;
import org.apache.tapestry5.http.services.Response;
import org.apache.tapestry5.ioc.annotations.Symbol;
import org.apache.tapestry5.services.ajax.AjaxResponseRenderer;
import org.apache.tapestry5.upload.services.MultipartDecoder;
import org.apache.tapestry5.upload.services.UploadedFile;
import org.charlouze.tapestry5.dojo.annotations.DojoRequire;
import org.charlouze.tapestry5.dojo.services.DojoSupport;

/**
 * Class to define a board inspector.
 */
@DojoRequire(components = { "dijit.TitlePane", "dojox.form.Uploader" })
@Import(library = "context:js/inspector.js")
public class BoardInspector extends BaseInspector {

    /*===========================[ PRIVATE STATIC FINAL ]=================*/

    /** Enyx default logger. */
    private static final EnyxLogger ENYX_LOGGER = EnyxLoggerFactory.getLogger(BoardInspector.class);

    /** Attachment content type. */
    private static final String ATTACHMENT_CONTENT_TYPE = "application/x-enyx-rbf";

    /** Suffix of the file the firmware manager tool saves the board's previous firmware to. */
    private static final String BACKUP_SUFFIX = "_backup.rbf";

    /*===========================[ PUBLIC STATIC FINAL ]=================*/

    /** Firmware-manager zone name. */
    public static final String FIRMWARE_MANAGER_ZONE_NAME = "fimware_ouputs";

    /*===========================[ INJECTED SERVICES ]====================*/

    /** Injected DojoSupport object. */
    @Environmental
    private DojoSupport dojoSupport;

    /** Injected ComponentResources object. */
    @Inject
    private ComponentResources componentResources;

    /** Injected MultipartDecoder object. */
    @Inject
    private MultipartDecoder multipartDecoder;

    /** Injected AlertManager service. */
    @Inject
    private AlertManager alertManager;

    /** Ajax response renderer service. */
    @Inject
    private AjaxResponseRenderer ajaxResponseRenderer;

    /** HTTP servlet request. */
    @Inject
    HttpServletRequest servletRequest;

    /** Path to the firmware manager tool. */
    @Inject
    @Symbol(EnyxInspectorSymbolConstants.FIRMWARE_MANAGER_TOOL_PATH)
    private String firmwareManagerToolPath;

    /*===========================[ INJECTED COMPONENTS ]==================*/

    /** Firmware-manager zone. */
    @InjectComponent
    private Zone firmwareOutputsZone;

    /*===========================[ PRIVATE FIELDS ]=======================*/

    /** Enyx hardware. */
    @Parameter(required = true, allowNull = false)
    private EnyxHw hard;

    // Persisted in the session so event handlers such as onDumpBoard and getLoadFirmwareURI still
    // have the board after the render request ends.
    @Persist
    @Property
    private EnyxBoard board;

    @Property
    private String backupFilename;

    /** Output of the firmware manager tool. */
    @Property
    private String firmwareOutputs;

    /*===========================[ PUBLIC METHODS ]=======================*/

    @Override
    public void setupRender() {
        super.setupRender();
        // The component accepts only boards; any other hardware type fails the render with
        // IllegalArgumentException instead of causing a ClassCastException at the cast below.
        if (hard.getType() == EnyxHwType.BOARD) {
            board = (EnyxBoard) hard;
            // The client id comes from the board, so the board must be assigned first; parsing
            // registers the Dojo widgets declared inside this component's element.
            dojoSupport.addParserForElements(getClientId());
        } else {
            throw new IllegalArgumentException("Parameter hard must be a board.");
        }
    }

    /**
     * Event handler for dumping the board.
     * 
     * @return URL of the board dump
     */
    public Object onDumpBoard() throws MalformedURLException {
        String baseUrl = "http" + (servletRequest.isSecure() ? "s" : "") + "://" + servletRequest.getServerName() + ":"
                + servletRequest.getServerPort() + servletRequest.getContextPath();
        // The dump itself is served by the REST endpoint; this handler only returns its absolute
        // URL, keyed by the persisted board's id.
        return new URL(baseUrl + "/rest/internal_cores/dump/" + board.getId());
    }

    /**
     * Event handler for clearing board's output files.
     * 
     * @param board
     *            board
     */
    public void onClearOutputs(EnyxBoard board) {
        // Replaces the persisted board with the one passed in the event context.
        this.board = board;
        ajaxResponseRenderer.addRender(getZoneClientId(FIRMWARE_MANAGER_ZONE_NAME), firmwareOutputsZone.getBody());
    }

    /**
     * Event handler for loading a firmware: the uploaded file goes to the firmware manager tool, which saves the
     * board's previous firmware to the backup file, and the tool's output is shown in the firmware-manager zone.
     * 
     * @param board
     *            board
     */
    public void onLoadFirmware(EnyxBoard board) throws IOException, InterruptedException {
        this.board = board;
        // Field name used by the dojox Uploader multi-file form.
        UploadedFile firmware = multipartDecoder.getFileUpload("uploadedfiles[]");
        if (firmware == null) {
            alertManager.alert(Duration.TRANSIENT, Severity.ERROR, "No firmware file to load !");
            return;
        }
        File firmwareFile = File.createTempFile("firmware_", ".rbf");
        firmware.write(firmwareFile);
        backupFilename = getBackupFile(board).getPath();
        Process process = new ProcessBuilder(firmwareManagerToolPath, firmwareFile.getPath(), backupFilename).redirectErrorStream(true).start();
        firmwareOutputs = IOUtils.toString(process.getInputStream(), StandardCharsets.UTF_8);
        process.waitFor();
        ENYX_LOGGER.info("Firmware %s loaded on board %s :\n%s", firmware.getFileName(), board.getName(), firmwareOutputs);
        ajaxResponseRenderer.addRender(getZoneClientId(FIRMWARE_MANAGER_ZONE_NAME), firmwareOutputsZone.getBody());
    }

    /**
     * Event handler for downloading the board's previous firmware saved by the firmware manager tool.
     * 
     * @param board
     *            board
     * @return the backup file
     */
    public Object onDownloadBackup(EnyxBoard board) {
        return new FileStreamResponse(getBackupFile(board));
    }

    private File getBackupFile(EnyxBoard board) {
        return new File(System.getProperty("java.io.tmpdir"), board.getId() + BACKUP_SUFFIX);
    }

    /**
     * Setter for hardware.
     * 
     * @param hard
     *            hardware.
     */
    public void setHard(EnyxHw hard) {
        this.hard = hard;
    }

    // Derived from the persisted board, so it is only meaningful after setupRender or an event has
    // set the board.
    public String getClientId() {
        return getClientId(board);
    }

    public String getZoneClientId(String zoneName) {
        return getZoneClientId(this.getClientId(), zoneName);
    }

    // The board is passed as the event context, so the loadFirmware handler receives the board
    // this link was rendered for.
    public String getLoadFirmwareURI() {
        return this.componentResources.createEventLink("loadFirmware", this.board).toURI();
    }

    /*===========================[ INNER CLASSES ]========================*/

    /**
     * 
     * Class to define response object streaming file.
     * 
     */
    private class FileStreamResponse implements StreamResponse {

        /** File to be sent. */
        private final File file;

        /**
         * Constructor.
         * 
         * @param file
         *            file.
         */
        public FileStreamResponse(File file) {
            this.file = file;
        }

        @Override
        public String getContentType() {
            return ATTACHMENT_CONTENT_TYPE;
        }

        @Override
        public InputStream getStream() throws IOException {
            return new FileInputStream(file);
        }

        @Override
        public void prepareResponse(Response response) {
            // The cast truncates lengths above Integer.MAX_VALUE, so files of 2 GiB or more get a
            // wrong Content-Length.
            response.setContentLength((int) file.length());
            // The attachment disposition makes the browser save the stream under the file's own
            // name instead of displaying it.
            response.setHeader("Content-disposition", "attachment; filename=" + file.getName());
        }
    }
}
