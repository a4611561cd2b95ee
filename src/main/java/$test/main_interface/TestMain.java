/*
 * Runs an interactive console menu for testing `DDU_Interface`. Each pass of the loop prints the
 * options, reads a number from standard input and runs one operation on the shared instance `d`.
 * Option 1 creates `d` and logs in, and options 9 and 10 fill `dirFEx`; the download options 2, 3
 * and 6 pick entries from that array by index. Option 8, option 0 or any unrecognised number logs
 * out. Any failed operation, and any exception caught by the outer handler, ends the process with
 * status -1.
 */
package $test.main_interface;

import $test.ddu_stub.DduFileEx;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class TestMain {

    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {

        // `login_ctl` and `logout_ctl` track the session state, so that login and logout each run
        // at most once per session and exit logs out only when a session is still open.
        boolean login_ctl = false;
        boolean logout_ctl = false;
        
        InputStreamReader reader = new InputStreamReader(System.in); 
        BufferedReader myInput = new BufferedReader(reader);
        String str = new String();
 
        // For login and logout, 0 means success. For transfers, a positive value is the document
        // id and anything else is an error, with details from `getLastError()`.
        int rc = 0;
        // Set only by option 1; any operation chosen before logging in dereferences null, and the
        // outer catch then ends the program with -1.
        DDU_Interface d = null;
        // Holds the listing from the most recent option 9 or 10; options 2, 3 and 6 need it filled
        // first.
        DduFileEx[] dirFEx = null;

        try {
            int sc = 1;

            while (sc != 0) {
                System.out.println("\n1)\tLogin");
                System.out.println("\n2)\tDownload - dduRead");
                System.out.println("\n3)\tDownloadGet - dduGet");
                System.out.println("\n4)\tUpload - dduWrite");
                System.out.println("\n5)\tUploadPost - dduPost");
                System.out.println("\n6)\tdduGetAttachment");
                System.out.println("\n7)\tdduPostAttachment");
                System.out.println("\n8)\tLogout");
                System.out.println("\n9)\tScarica tutti i file del tipo...");
                System.out.println("\n10)\tDir");
                System.out.println("\n0)\tExit");
                System.out.println("\n\n\n");
                System.out.println("\nDigita il numero corrispondente alla funzione scelta: ");

                // At end of input `readLine` returns null, and the `equals` call below then throws
                // into the outer catch.
                str = myInput.readLine();

                // An empty line is treated as 0, so pressing Enter alone exits after logging out.
                if (str.equals("")) {
                    str = "0";
                }

                // Text that is not a number throws `NumberFormatException`, which the outer catch
                // turns into exit status -1.
                sc = Integer.parseInt(str);
                switch (sc) {
                    case 1://login
                    {

                        // Choosing login again while logged in does nothing; after a logout, a new
                        // `DDU_Interface` replaces the old one.
                        if (!login_ctl) {
                            d = new DDU_Interface("C:\\tmp\\dduInt");

                            rc = d.login();
                            if (rc != 0) {
                                System.out.println("\nError: " + d.getLastError());
                                System.exit(-1);
                            }
                            else {
                                System.out.println("\nLogin ok!");
                                login_ctl = true;
                                logout_ctl = false;
                            }
                        }

                        break;
                    }
                    case 2://dduRead
                    {

                        System.out.println("\nDigita indice del file da scaricare: ");

                        String index = myInput.readLine();
                        
                        // The index is the position printed by option 10; an index outside the
                        // array throws into the outer catch. The target file gets the prefix dw_
                        // plus the file id, so file id 42 is saved as C:\tmp\my_rcv\dw_42.
                        rc = d.download(dirFEx[Integer.parseInt(index)], "C:\\tmp\\my_rcv\\dw_" + dirFEx[Integer.parseInt(index)].getFileid());
                        if (rc > 0) {
                            System.out.println("\nDownload ok. docId: " + rc);
                        }
                        else {
                            System.out.println("\nError: " + d.getLastError());
                            System.exit(-1);
                        }

                        break;
                    }
                    case 3://dduGet
                    {

                        System.out.println("\nDigita indice del file da scaricare: ");

                        String index_get = myInput.readLine();

                        // Same as option 2 but through `download_get`, with the prefix get_ on the
                        // saved file.
                        rc = d.download_get(dirFEx[Integer.parseInt(index_get)], "C:\\tmp\\my_rcv\\get_" + dirFEx[Integer.parseInt(index_get)].getFileid());
                        if (rc > 0) {
                            System.out.println("\nDownload ok. docId: " + rc);
                        }
                        else {
                            System.out.println("\nError: " + d.getLastError());
                            System.exit(-1);
                        }

                        break;
                    }
                    case 4://dduWrite
                    {

                        System.out.println("\nDigita il path del file da inviare: ");

                        String srcPath = myInput.readLine();
                        System.out.println("\nTipo file: ");
                        String fileType = myInput.readLine();
                        System.out.println("\nMercato destinazione: ");
                        String destMarket = myInput.readLine();
                        System.out.println("\nUser destinazione: ");
                        String destUser = myInput.readLine();
                        
                        // An empty destination market selects the two-argument upload, and the
                        // destination user just read is then ignored.
                        if (destMarket.equals("")) {
                            rc = d.upload(srcPath, fileType);
                        }
                        else {
                            rc = d.upload(srcPath, fileType, destMarket, destUser);
                        }

                        if (rc > 0) {
                            System.out.println("\nUpload ok. docId: " + rc);
                        }
                        else {
                            System.out.println("\nUpload error: " + d.getLastError());
                            System.exit(-1);
                        }

                        break;
                    }
                    case 5://dduPost
                    {

                        System.out.println("\nDigita il path del file da inviare: ");

                        String srcPath_post = myInput.readLine();
                        System.out.println("\nTipo del file: ");
                        String docType = myInput.readLine();
                        System.out.println("\nMercato destinazione: ");
                        String destMarket = myInput.readLine();
                        System.out.println("\nUser destinazione: ");
                        String destUser = myInput.readLine(); 
                        
                        // The same market rule as option 4 applies here: an empty market selects
                        // the overload without a destination.
                        if (destMarket.equals("")) {
                            rc = d.upload_post(srcPath_post, docType);
                        }
                        else {
                            rc = d.upload_post(srcPath_post, docType, destMarket, destUser);
                        }

                        if (rc > 0) {
                            System.out.println("\nUpload ok. docId: " + rc);
                        }
                        else {
                            System.out.println("\nUpload_post error: " + d.getLastError());
                            System.exit(-1);
                        }

                        break;
                    }
                    case 6://dduGetAttachment
                    {

                        System.out.println("\nDigita indice del file da scaricare: ");

                        String index_get_att = myInput.readLine();

                        // Same index rules as option 2, using `download_getAtt` and the prefix
                        // getAtt_.
                        rc = d.download_getAtt(dirFEx[Integer.parseInt(index_get_att)], "C:\\tmp\\my_rcv\\getAtt_" + dirFEx[Integer.parseInt(index_get_att)].getFileid());
                        if (rc > 0) {
                            System.out.println("\nDownload ok. docId: " + rc);
                        }
                        else {
                            System.out.println("\nError: " + d.getLastError());
                            System.exit(-1);
                        }

                        break;
                    }
                    case 7://dduPostAttachment
                    {

                        System.out.println("\nDigita il path del file da inviare: ");

                        String srcPath_post_att = myInput.readLine();
                        System.out.println("\nTipo del file: ");
                        String docType = myInput.readLine();
                        System.out.println("\nMercato destinazione: ");
                        String destMarket = myInput.readLine();
                        System.out.println("\nUser destinazione: ");
                        String destUser = myInput.readLine(); 
                        
                        // An empty market again selects the two-argument overload, dropping the
                        // destination user.
                        if (destMarket.equals("")) {
                            rc = d.upload_postAtt(srcPath_post_att, docType);
                        }
                        else {
                            rc = d.upload_postAtt(srcPath_post_att, docType, destMarket, destUser);
                        }

                        if (rc > 0) {
                            System.out.println("\nUpload ok. docId: " + rc);
                        }
                        else {
                            System.out.println("\nUpload_post_att error: " + d.getLastError());
                            System.exit(-1);
                        }

                        break;
                    }
                    case 8: //Logout
                    {

                        // Logout runs only if no logout has happened since the last login; a
                        // failed logout exits before the flags change.
                        if (!logout_ctl) {

                            rc = d.logout();
                            if (rc == 0) {
                                System.out.println("\nLogout ok!");
                            }
                            else {
                                System.out.println("\nLogout error: " + d.getLastError());
                                System.exit(-1);
                            }
                            
                            login_ctl = false;
                            logout_ctl = true;
                        }

                        break;
                    }
                    case 9://Scarico tutti i file x tipo
                    {

                        System.out.println("\nDigita il tipo dei file da scaricare: ");

                        String type = myInput.readLine();

                        // Lists the files of the given type and then downloads each one with
                        // `download_getAtt`, saving it under its bare file id. The first failure
                        // stops the whole program.
                        dirFEx = d.dir(type);
                        // A null result covers both a failed listing and an empty one; the message
                        // tells them apart by whether the last error is zero.
                        if (dirFEx != null) {
                            for (int i = 0; i < dirFEx.length; i++) {
                                rc = d.download_getAtt(dirFEx[i], "C:\\tmp\\my_rcv\\" + dirFEx[i].getFileid());
                                if (rc > 0) {
                                    System.out.println("\nDownload ok. docId: " + rc);
                                }
                                else {
                                    System.out.println("\nFile Download Error: " + dirFEx[i].getFileid());
                                    System.out.println("\nError: " + d.getLastError());
                                    System.exit(-1);
                                }
                            }
                        }
                        else {
                            System.out.println("\nError: " + d.getLastError() + " - se vale zero non ci sono file di questo tipo");
                        }
                        break;
                    }
                    case 10://dir
                    {

                        System.out.println("\nDigita il tipo dei file: ");

                        String type = myInput.readLine();

                        // Stores the listing in `dirFEx`, so the indexes printed here are the ones
                        // options 2, 3 and 6 expect.
                        dirFEx = d.dir(type);
                        if (dirFEx != null) {
                            System.out.println("\nFile in dir: " + dirFEx.length);
                            for (int i = 0; i < dirFEx.length; i++) {
                                // The column labelled FileType prints `getFileName()`.
                                System.out.println("\nFile " + i + " - Id file: " + dirFEx[i].getFileid() + "\t\tFileType: " + dirFEx[i].getFileName() + "\t\tMarket: " + dirFEx[i].getMarket() + "\t\tUser: " + dirFEx[i].getUser() + "\t\tSize: " + dirFEx[i].getSize());
                            }
                        }
                        else {
                            System.out.println("\nError: " + d.getLastError() + " -> se vale zero non ci sono errori, non ci sono file da scaricare");
                        }
                        break;
                    }
                    // Option 0 and every unrecognised number end here. They log out first if a
                    // session is still open, then end the process with status 0, so the loop never
                    // ends through its own condition.
                    case 0://exit
                    default:
                    
                            if (login_ctl && !logout_ctl) {

                                rc = d.logout();
                                if (rc == 0) {
                                    System.out.println("\nLogout ok!");
                                }
                                else {
                                    System.out.println("\nLogout error: " + d.getLastError());
                                    System.exit(-1);

                                }
                                
                                login_ctl = false;
                                logout_ctl = true;
                            }

                        System.exit(0);

                        break;
                    }

                }

            }
        catch (Exception e) {
            // Reached by invalid input, end of input, a null `d` or `dirFEx`, an index outside the
            // array, or an exception from the interface; every one of these ends the process with
            // status -1.
            System.out.println("Si \ufffd verificato un errore: " + e);
            System.exit(-1);
        }
    }
}
