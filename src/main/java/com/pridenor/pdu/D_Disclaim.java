/*
 * Shows a full-screen disclaimer dialog whose text follows the app language, and records the
 * user's agreement in shared preferences. The constructor inflates the layout, picks one of three
 * fixed texts from Lan.LanNO and wires the OK button. Pressing OK is the only path here that
 * stores the "isAgree" flag before the dialog closes.
 */
package com.pridenor.pdu;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class D_Disclaim extends Dialog {
    /**
     * Disclaimer in traditional Chinese, used when Lan.LanNO is 1.
     */
    String tw = "App免責聲明:	\n" +
            "\n" +
            "1、	一切行動用戶端用戶在下載並流覽DGP PDU Console APP軟體時均被視為已經仔細閱讀本條款並完全同意。凡以任何方式登陸本APP，或直接、間接使用本APP資料者，均被視為自願接受本網站相關聲明和使用者服務協定的約束。\n" +
            "2、	DGP PDU Console APP不保證為向用戶提供便利而設置的外部連結的準確性和完整性，同時，對於該外部連結指向的不由DGP PDU Console APP實際控制的任何網頁上的內容，DGP PDU Console APP不承擔任何責任。\n" +
            "3、	使用者明確並同意其使用DGP PDU Console APP網路服務所存在的風險將完全由其本人承擔;因其使用DGP PDU Console APP網路服務而產生的一切後果，包含可能產生的大量連線費用，也由其本人承擔，DGP PDU Console APP對此不承擔任何責任。\n" +
            "4、	除DGP PDU Console APP注明之服務條款外，其它因不當使用本APP而導致的任何意外、疏忽、合約毀壞、誹謗、版權或其他智慧財產權侵犯及其所造成的任何損失，DGP PDU Console APP概不負責，亦不承擔任何法律責任。\n" +
            "5、	對於因不可抗力或因駭客攻擊、通訊線路中斷等DGP PDU Console APP不能控制的原因造成的網路服務中斷或其他缺陷，導致用戶不能正常使用DGP PDU Console APP，DGP PDU Console APP不承擔任何責任，但將盡力減少因此給用戶造成的損失或影響。\n" +
            "6、	本聲明未涉及的問題請參見台灣有關法律法規，當本聲明與國家有關法律法規衝突時，以國家法律法規為準。\n" +
            "7、	本網站相關聲明版權及其修改權、更新權和最終解釋權均屬Sample Devices Ltd.所有。\n";
    /**
     * Disclaimer in simplified Chinese, used when Lan.LanNO is 2.
     */
    String zh = "App免責聲明:	\n" +
            "\n" +
            "1、	一切行动客户端用户在下载并浏览DGP PDU Console APP软件时均被视为已经仔细阅读本条款并完全同意。凡以任何方式登陆本APP，或直接、间接使用本APP数据者，均被视为自愿接受本网站相关声明和使用者服务协议的约束。\n" +
            "2、	DGP PDU Console APP不保证为向用户提供便利而设置的外部连结的准确性和完整性，同时，对于该外部连结指向的不由DGP PDU Console APP实际控制的任何网页上的内容，DGP PDU Console APP不承担任何责任。\n" +
            "3、	用户明确并同意其使用DGP PDU Console APP网络服务所存在的风险将完全由其本人承担;因其使用DGP PDU Console APP网络服务而产生的一切后果，包含可能产生的大量连接费用，也由其本人承担，DGP PDU Console APP对此不承担任何责任。\n" +
            "4、	除DGP PDU Console APP注明之服务条款外，其它因不当使用本APP而导致的任何意外、疏忽、合约毁坏、诽谤、版权或其他知识产权侵犯及其所造成的任何损失，DGP PDU Console APP概不负责，亦不承担任何法律责任。\n" +
            "5、	对于因不可抗力或因黑客攻击、通讯线路中断等DGP PDU Console APP不能控制的原因造成的网络服务中断或其他缺陷，导致用户不能正常使用DGP PDU Console APP，DGP PDU Console APP不承担任何责任，但将尽力减少因此给用户造成的损失或影响。\n" +
            "6、	本声明未涉及的问题请参见台湾有关法律法规，当本声明与国家有关法律法规冲突时，以国家法律法规为准。\n" +
            "7、	本网站相关声明版权及其修改权、更新权和最终解释权均属Sample Devices Ltd.所有。\n";
    /**
     * English disclaimer; it is the default and is swapped out by the constructor only for
     * language numbers 1 and 2.
     */
    String S =
            "App disclaimer:	\n" +
            "\n" +
            "1.	All mobile users are considered to have read the Terms carefully and fully agree when downloading and viewing the DGP PDU Console APP software. Any person who accesses the APP in any way or directly or indirectly uses this APP is deemed to voluntarily accept the binding of this APP related statement and user service agreement.\n" +
            "2.	The DGP PDU Console APP does not guarantee the accuracy and completeness of the external link set up to provide convenience to the user, and at the same time, the content on any web page pointed to by the external link that is not actually controlled by the DGP PDU Console APP, DGP PDU Console APP does not assume any responsibility.\n" +
            "3.	The user clarifies and agrees that the risks of using the DGP PDU Console APP network service will be entirely borne by him; all the consequences arising from his use of the DGP PDU Console APP network service, including connection fee will also be borne by him. DGP PDU Console APP assumes no responsibility for this.\n" +
            "4.	DGP PDU Console, in addition to the terms of service indicated by the DGP PDU Console APP, any accident, negligence, contract destruction, infringement, copyright or other intellectual property rights infringement caused by improper use of the App, DGP PDU Console APP is not responsible and does not assume any legal responsibility.\n" +
            "5.	The user cannot use the DGP PDU Console APP normally due to network service interruption or other defects caused by force majeure or due to hacking attacks or communication line interruptions that cannot be controlled by the DGP PDU Console APP. The DGP PDU Console APP does not assume any responsibility. Responsibility, but will try its best to reduce the loss or impact to the user.\n" +
            "6.	Please refer to relevant laws and regulations in Taiwan for the issues not covered by this statement. When this statement conflicts with relevant national laws and regulations, the laws and regulations of the country shall prevail.\n" +
            "7.	Copyright of this APP-related statement and its right of modification, renewal and final interpretation belong to Sample Devices Ltd.\n" ;

    public D_Disclaim(Context context) {
        // The translucent no-title theme lets the dialog's own layout fill the screen instead of
        // showing a framed default dialog.
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.d_disclaim);
        TextView TV_Title=findViewById(R.id.TV_Title);
        TextView TV_Content=findViewById(R.id.TV_Content);
        Button Btn_OK=findViewById(R.id.Btn_OK);
        // Any value other than 1 or 2 leaves S holding the English text; for example, LanNO 0
        // shows English.
        if(Lan.LanNO==1) S=tw;
        if(Lan.LanNO==2) S=zh;
        TV_Content.setText(S);
        Btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply() writes the flag asynchronously. Closing the dialog any other way, such
                // as with the back key, leaves the stored flag unchanged.
                All.preference.edit().putBoolean("isAgree",true).apply();
                D_Disclaim.this.dismiss();
            }
        });
    }
}
