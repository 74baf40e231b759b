/*
 * Screen callbacks for the risk list: two take a list of RiskItem entries, and one takes title
 * strings.
 */
package app.security.risk;

import app.base.mvp.PresenterView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RiskListView extends PresenterView {
    void refreshRisks(@NotNull ArrayList<RiskItem> riskList);

    void showRisks(@NotNull ArrayList<RiskItem> riskList);

    void showTitles(@NotNull List<String> list);
}
