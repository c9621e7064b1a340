package com.norvilio.prezunic;

import com.privora.acessobio_android.onboarding.IAcessoBioTheme;

public class UnicoTheme implements IAcessoBioTheme {

    @Override
    public Object getColorBackground(){
        //Defina aqui a cor de fundo base da sua aplicação.
        return "";
    }

    @Override
    public Object getColorBoxMessage(){
        //Defina aqui a cor de fundo da caixa de texto informativo.
        return "";
    }

    @Override
    public Object getColorTextMessage(){
        //Defina aqui a cor do texto informativo.
        return "";
    }

    @Override
    public Object getColorBackgroundPopupError(){
        //Defina aqui a cor de fundo da caixa de erro padronizada da SDK.
        return "";
    }

    @Override
    public Object getColorTextPopupError(){
        //Defina aqui a cor de qualquer texto contido na caixa de erro padronizada da SDK.
        return "";
    }

    @Override
    public Object getColorBackgroundButtonPopupError(){
        //Defina aqui a cor de fundo do botão contido caixa de erro padronizada da SDK.
        return "";
    }

    @Override
    public Object getColorTextButtonPopupError(){
        //Defina aqui a cor do texto do botão contido na caixa de erro padronizada da SDK.
        return "";
    }

    @Override
    public Object getColorBackgroundTakePictureButton(){
        //Defina aqui a cor de fundo do botão para tira foto que fica na parte inferior da tela exibida quando for utilizar a camera nativa.
        return "";
    }

    @Override
    public Object getColorIconTakePictureButton(){
        //Defina aqui a cor do icone do botão para tira foto que fica na parte inferior da tela exibida quando for utilizar a camera nativa.
        return "";
    }

    @Override
    public Object getColorBackgroundBottomDocument(){
        //Defina aqui a cor de fundo do canto inferior da tela quando for utilizar a camera nativa.
        return "";
    }

    @Override
    public Object getColorTextBottomDocument(){
        //Defina aqui a cor de texto do canto inferior da tela quando for utilizar a camera nativa.
        return "";
    }

    @Override
    public Object getColorSilhouetteSuccess(){
        //Defina aqui a cor da silhueta quando detectar que a foto foi tirada e passou pela validação.
        return "";
    }

    @Override
    public Object getColorSilhouetteError(){
        //Defina aqui a cor da silhueta quando detectar que a foto foi tirada e não passou pela validação.
        return "";
    }

    @Override
    public Object getColorSilhouetteNeutral(){
        //Defina aqui a cor da silhueta quando ainda não foi tirada a foto.
        return "";
    }

}
