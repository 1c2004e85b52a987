/*
 * Attaches one validator, LoginSceneEnableValidator, to this operation, so the enable and disable
 * rule checks live in that validator and not here.
 */
package kd.hr.hbss.opplugin.web.login;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hr.hbss.opplugin.validator.LoginSceneEnableValidator;

/**
 * 登录场景 停用启用
 */
public final class LoginSceneOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        args.addValidator(new LoginSceneEnableValidator());
    }
}
