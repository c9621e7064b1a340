/*
 * Declares three nested opener contracts for starting capture flows. Camera and selfie openers
 * take an iAcessoBioSelfie callback with an optional text. The document opener takes a
 * DocumentType and an iAcessoBioDocument callback, again with an optional string.
 */
package com.privora.acessobio_android.onboarding.camera;

import com.privora.acessobio_android.iAcessoBioDocument;
import com.privora.acessobio_android.iAcessoBioSelfie;
import com.privora.acessobio_android.onboarding.types.DocumentType;

public interface UnicoCheckCameraOpener {

    public interface Camera {

        void open(iAcessoBioSelfie acessoBioSelfie);

        void open(iAcessoBioSelfie acessoBioSelfie, String texto);

    }

    public interface Selfie {

        void open(iAcessoBioSelfie acessoBioSelfie);

        void open(iAcessoBioSelfie acessoBioSelfie, String texto);

    }

    public interface Document {

        void open(DocumentType type, iAcessoBioDocument acessoBioDocument);

        void open(DocumentType type, String tipo, iAcessoBioDocument acessoBioDocument);

    }

}
