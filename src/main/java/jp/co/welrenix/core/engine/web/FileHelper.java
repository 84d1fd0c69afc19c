/*
 * Renames and checks files in the app's private file directory, where getFileStreamPath resolves
 * plain names.
 */
package jp.co.welrenix.core.engine.web;

import java.io.File;

import jp.co.welrenix.core.engine.Screen;

public class FileHelper {
    public static boolean renameFile( String currentName,
                                      String newName ) {
        File currentFile = Screen.getInstance().getContext().getFileStreamPath( currentName );
        // File.renameTo reports failure as false rather than throwing.
        return currentFile.renameTo( Screen.getInstance().getContext().getFileStreamPath( newName ) );
    }

    public static boolean fileExists( String fileName ) {
        File newFile = Screen.getInstance().getContext().getFileStreamPath( fileName );
        return newFile.exists();
    }
}
