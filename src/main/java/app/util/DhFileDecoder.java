/*
 * Decrypts image files as they are decoded from an image loader's file cache. fileImageDecode
 * reads the first four bytes, and an empty file or one whose header equals a fixed value is
 * decrypted. It tries the default key first and the user key if the default key is rejected. On
 * success the plaintext goes to a sibling file with a ".dh" suffix, the original file is deleted
 * and the new file is returned; in every other case the input file itself is returned. A listener,
 * when set, learns which key worked or which key error stopped decryption.
 */
package app.util;

import android.text.TextUtils;

import app.provider3.ProviderHub;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.mobilecommon.utils.FileStorageUtil;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.nostra13.universalimageloader.core.decode.FileImageDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class DhFileDecoder implements FileImageDecoder {
    private String userKey;
    private String defaultKey;

    private DecodeListener listener;

    private void notifyKeySuccess(String key){
        if(listener!=null){
            listener.onKeySuccess(key);
        }
    }

    private void notifyError(int code){
        if(listener!=null){
            listener.onError(code);
        }
    }

    /**
     * Becomes true on the first decryptFile call and stays true.
     */
    volatile boolean decryptStarted = false;

    void setDecryptStarted(boolean started){
        if(!decryptStarted){
            decryptStarted = true;
        }
    }

    private int decryptFile(String decryptFile, String encryptFile, long fileSize, String key) {
        boolean isParallerDecrypted = (ProviderHub.getAppProvider().getParallelDecryptFlag() != 0);
        // The crypter receives the MD5Helper lowercase encoding of the key, not the key itself.
        key = MD5Helper.encodeToLowerCase(key);
        setDecryptStarted(isParallerDecrypted);
        try {
            byte[] encryBuf = FileStorageUtil.fileToByteArray(encryptFile);
            int compressLen = encryBuf.length;
            // The output buffer starts at the encrypted length; decodeLen[0] passes its capacity
            // and decodeLen[1] is reset to 0 before each call.
            byte[] decompBuf = new byte[compressLen];
            int[] decodeLen = new int[2];
            decodeLen[0] = compressLen;
            decodeLen[1] = 0;
            int encryptLen = (int)fileSize;
            int  ret = LCOpenSDK_Crypter.decryptDataWithoutHead(encryBuf, encryptLen, key, decompBuf, decodeLen);
            if (ret == LCOpenSDK_Crypter.DECRYPT_SUCCESS) {
                FileStorageUtil.byteArrayToFile(decryptFile, decompBuf);
            }
            else if (ret == LCOpenSDK_Crypter.DECRYPT_BUFF_NOT_ENOUGH) {
                // retry once with a buffer twice as large
                compressLen *= 2;
                // For a 1000-byte file the retry buffer holds 2000 bytes; a second
                // DECRYPT_BUFF_NOT_ENOUGH is returned as it is.
                decompBuf = new byte[compressLen];
                decodeLen[0] = compressLen;
                decodeLen[1] = 0;
                ret = LCOpenSDK_Crypter.decryptDataWithoutHead(encryBuf, encryptLen, key, decompBuf, decodeLen);
                if (ret == LCOpenSDK_Crypter.DECRYPT_SUCCESS) FileStorageUtil.byteArrayToFile(decryptFile, decompBuf);
            }
            return ret;
        } catch (IOException e) {
            // A read failure is reported as DECRYPT_INTERNER_ERROR, which fileImageDecode treats
            // like any other non-key error.
            return LCOpenSDK_Crypter.DECRYPT_INTERNER_ERROR;
        }
    }

    public static String normalizeKey(String key) {
        return  key;
    }

    public DhFileDecoder(String userKey,String defaultKey){
        this.userKey = userKey;
        this.defaultKey = defaultKey;

    }

    /**
     * With this constructor userKey stays null, so a rejected default key ends decryption with no
     * second attempt.
     */
    public DhFileDecoder(String defaultKey){
        this.defaultKey = defaultKey;
    }

    @Override
    public File fileImageDecode(File file) {
        if(file!=null){
            FileInputStream inputStream = null;
            byte[] input = new byte[4];
            try{

                inputStream = new FileInputStream(file);
                // empty files and files starting with this header are decrypted
                if(inputStream.read(input)<0 || ByteUtil.bytesToInt(input)==1447118916){
                    inputStream.close();
                    File decodeFile = new File(file.getAbsolutePath()+".dh");
                    if(!decodeFile.exists()){
                        decodeFile.createNewFile();
                    }

                    int result = decryptFile(decodeFile.getAbsolutePath(),file.getAbsolutePath(),file.length(),defaultKey);
                    if(result== LCOpenSDK_Crypter.DECRYPT_SUCCESS){
                        LogUtil.d("DHFileImageDecode","onSuccess defaultkey");
                        notifyKeySuccess(defaultKey);
                        file.delete();
                        return decodeFile;
                    }
                    else if(result== LCOpenSDK_Crypter.DECRYPT_KEY_ERROR){
                        // With no user key, or one equal to the default key, a second attempt
                        // cannot differ, so the key error is reported at once.
                        if(TextUtils.isEmpty(userKey) || userKey.equals(defaultKey)){

                            LogUtil.d("DHFileImageDecode","onError defaultkey");
                            notifyError(result);
                            return file;
                        }
                        result = decryptFile(decodeFile.getAbsolutePath(),file.getAbsolutePath(),file.length(),userKey);
                       if(result== LCOpenSDK_Crypter.DECRYPT_SUCCESS){
                           LogUtil.d("DHFileImageDecode","onSuccess key");
                           notifyKeySuccess(userKey);
                           file.delete();
                           return decodeFile;
                       }else if(result== LCOpenSDK_Crypter.DECRYPT_KEY_ERROR){
                           LogUtil.d("DHFileImageDecode","onError key");
                           notifyError(result);

                       }
                        return file;
                    }
                    return file;
                }
            }catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if(inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached after an I/O exception or when the header does not match; the file is
            // returned untouched.
            return file;
        }
        return file;
    }

    public interface DecodeListener{
        void onKeySuccess(String key);
        void onError(int errorCode);
    }

    static class ByteUtil{
        /**
         * Little-endian: the first byte is least significant, so {0x10, 0x20, 0, 0} gives 0x2010,
         * which is 8208. A null array or one shorter than four bytes gives 0.
         */
        public static int bytesToInt(byte[] by)
        {
            int r=0;
            int i=0;
            if(by!=null){
                if(by.length>=4){
                    for(i=0;i<4;i++)
                        r+=(by[i]& 0x000000FF)<<(8*i);
                }
            }

            return r;
        }

    }
}
