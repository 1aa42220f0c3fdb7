/*
 * Opens a session with the management server whose host:port is the first argument, then prints
 * every top folder's title page by page. It creates a folder, commits it and reads it back by its
 * id, and ends by sealing and opening a short text with a fresh random key.
 */
import java.nio.charset.StandardCharsets;

import com.dranetor.sdk.occa.infostore.IFolderPager;
import com.dranetor.sdk.occa.infostore.IInfoObject;
import com.dranetor.sdk.occa.infostore.IInfoObjects;
import com.dranetor.sdk.occa.infostore.IInfoStore;
import com.dranetor.sdk.occa.infostore.internal.InfoStoreFactory;
import com.dranetor.sdk.occa.security.internal.SecuritySession;
import com.torvevia.bcm.BCM;
import com.torvevia.bcm.CipherAlg;
import com.torvevia.bcm.CipherOptions;

/**
 * The README's example: a session with the management server given as host:port, its top folders,
 * a new folder committed and read back, and a text through the crypto module's packages.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        // A run without an argument fails here with ArrayIndexOutOfBoundsException.
        String aps = args[0];
        IInfoStore store = InfoStoreFactory.getFactory().makeOCCA(aps, new SecuritySession(aps, "", "", "", 12));

        IFolderPager top = store.getTopFolders();
        // Pages are numbered from 1 through getPageCount() inclusive.
        for (int page = 1; page <= top.getPageCount(); page++) {
            for (Object folder : top.getPage(page)) {
                // getPage yields plain Objects, so each item is cast before its title is read.
                System.out.println("top folder: " + ((IInfoObject) folder).getTitle());
            }
        }

        IInfoObjects objects = store.newInfoObjectCollection();
        IInfoObject folder = objects.add("Folder");
        folder.setTitle("Example folder");
        folder.setParentID(0);
        store.commit(objects);
        // The id that the commit gave the folder selects it; get(0) takes the first row of the
        // result.
        IInfoObject back = (IInfoObject) store.query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID=" + folder.getID()).get(0);
        System.out.println("committed: " + back.getTitle() + " (id " + back.getID() + ", CUID " + back.getCUID() + ")");

        // 32 random bytes, the key length that AES-256 takes.
        byte[] key = BCM.random(32);
        byte[] sealed = BCM.encryptPkg("a short text".getBytes(StandardCharsets.UTF_8), key, new CipherOptions(CipherAlg.AES_256_CBC));
        // Opening with the same key gives back the original bytes, decoded as UTF-8 as they were
        // encoded.
        System.out.println("decrypted: " + new String(BCM.decryptPkg(sealed, key), StandardCharsets.UTF_8));
    }
}
