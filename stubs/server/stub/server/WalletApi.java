// Stand-in back end (not the real server): the endpoints for wallet, exchange and withdrawal, tax ID cards, sub-accounts, identity verification.
// Tables (seeded from stubs/server/seed/<name>.json): wallets (one balance row per uid), taxCards (the ID cards a uid
// withdraws over: its own card uflag 1, others uflag 0, with the sub-account's commission), exchanges (each exchange
// or withdrawal with its parts, one part per card and Alipay account), identities (one identity record per uid),
// smsCodes (the codes the SMS service sent, by phone).
package stub.server;

import static stub.server.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

final class WalletApi {

	static void register() {
		StubServer.on("/task_mobile/getMyWalletNew.json", WalletApi::myWallet);
		StubServer.on("/task_mobile/getExchangeStatus.json", WalletApi::exchangeStatus);
		StubServer.on("/task_mobile/glodexchangeLogs.json", WalletApi::glodExchangeLogs);
		StubServer.on("/task_mobile/getExchangeStatusV1.json", WalletApi::exchangeStatusV1);
		StubServer.on("/task_mobile/mobile/AccountInfoController/getTaxIDCardDetailInfoV1.do", WalletApi::taxIdCardDetailInfoV1);
		StubServer.on("/task_mobile/mobile/AccountInfoController/getTaxIDCardDetailInfo.do", WalletApi::taxIdCardDetailInfo);
		StubServer.on("/task_mobile/mobile/AccountInfoController/delTaxIDCard.do", WalletApi::delTaxIdCard);
		StubServer.on("/task_mobile/mobile/AccountInfoController/getTaxIDCardImages.do", WalletApi::taxIdCardImages);
		StubServer.on("/task_mobile/mobile/AccountInfoController/addNewTaxIDCard.do", WalletApi::addNewTaxIdCard);
		StubServer.on("/task_mobile/mobile/AccountInfoController/showTaxCommission.do", WalletApi::showTaxCommission);
		StubServer.on("/task_mobile/mobile/AccountInfoController/saveTaxCommission.do", WalletApi::saveTaxCommission);
		StubServer.on("/task_mobile/mobile/AccountInfoController/updateAlipayNumber.do", WalletApi::updateAlipayNumber);
		StubServer.on("/task_mobile/mobile/AccountInfoController/updateSubAccountPhone.do", WalletApi::updateSubAccountPhone);
		StubServer.on("/sms/sendSms", WalletApi::sendSms);
		StubServer.on("/task_mobile/mobile/AccountInfoController/getGlodExchangeLog.do", WalletApi::glodExchangeLog);
		StubServer.on("/task_mobile/mobile/AccountInfoController/getGlodExchangeDetailLog.do", WalletApi::glodExchangeDetailLog);
		StubServer.on("/task_mobile/mobile/AccountInfoController/identityUserIDCard.do", WalletApi::identityUserIdCard);
		StubServer.on("/task_mobile/userIdentity.json", WalletApi::userIdentity);
		StubServer.on("/task_mobile/getUserIdentityInfo.json", WalletApi::userIdentityInfo);
	}

	// ---------------------------------------------------------------- wallet and exchange

	/**
	 * AppConstants.myWalletUrl; MyAcounterAppActivity.loadWalletInfo. Params uId. The wallet row's fields, with dabai
	 * the share (%) of other users who have exchanged less; an unknown uid gets an empty object.
	 */
	static Object myWallet(Req q) {
		JsonObject w = wallet(q.p("uId"));
		if (w == null) {
			return new JsonObject();
		}
		List<JsonObject> all = State.get().table("wallets");
		int lower = 0;
		for (JsonObject o : all) {
			if (o != w && num(o, "yiduihuan") < num(w, "yiduihuan")) {
				lower++;
			}
		}
		JsonObject r = w.deepCopy();
		r.remove("uid");
		r.addProperty("dabai", money(all.size() > 1 ? 100.0 * lower / (all.size() - 1) : 100));
		return r;
	}

	/**
	 * AppConstants.exchangeStatusAltUrl and exchangeStatusUrl (the same path); MyAcounterAppActivity (exchange to
	 * Alipay), ExchangeMoneyActivity.submitExchange, TeamWithdrawalActivity.submitWithdrawal. Params uId, exchangeNum,
	 * idNums (team withdrawal: the cards chosen, the own card first; the others take the amount up to their
	 * tax-free credits, the own card the rest). The amount must be at least 5 and within the exchangeable balance and
	 * the uid must have an Alipay account; it moves from keduihuan to zhifuzhong and becomes an exchange under audit.
	 */
	static Object exchangeStatus(Req q) {
		String uid = q.p("uId");
		JsonObject w = wallet(uid);
		double amount = parse(q.p("exchangeNum"));
		if (w == null) {
			return status("101", "用户不存在");
		}
		if (Double.isNaN(amount) || amount < 5) {
			return status("101", "兑换金额不能少于5元");
		}
		if (amount > num(w, "keduihuan")) {
			return status("101", "可兑换金额不足");
		}
		List<JsonObject> chosen = new ArrayList<>();
		if (q.p("idNums") != null) {
			for (String id : q.p("idNums").split(",")) {
				JsonObject card = card(uid, id.trim());
				if (card == null) {
					return status("101", "身份证信息不存在");
				}
				chosen.add(card);
			}
		} else if (selfCard(uid) != null) {
			chosen.add(selfCard(uid));
		}
		if (chosen.isEmpty() && str(w, "zfbcounter").isEmpty()) {
			return status("101", "请先设置支付宝账号");
		}
		List<double[]> split = new ArrayList<>();
		double rest = amount;
		for (int i = chosen.size() - 1; i > 0; i--) {
			double take = Math.min(rest, credits(chosen.get(i)));
			split.add(0, new double[] {take});
			rest -= take;
		}
		split.add(0, new double[] {rest});
		JsonArray parts = new JsonArray();
		if (chosen.isEmpty()) {
			parts.add(part(null, str(w, "zfbcounter"), amount));
		}
		for (int i = 0; i < chosen.size(); i++) {
			if (split.get(i)[0] > 0) {
				parts.add(part(chosen.get(i), alipay(chosen.get(i), w), split.get(i)[0]));
			}
		}
		newExchange(uid, amount, parts);
		w.addProperty("keduihuan", money(num(w, "keduihuan") - amount));
		w.addProperty("zhifuzhong", money(num(w, "zhifuzhong") + amount));
		return StubServer.ok();
	}

	/**
	 * AppConstants.glodExchangeLogsUrl; ExchangeRecordsActivity.loadRecords. Params uid. The uid's exchanges, newest
	 * first: exchange_time, exchange_num, audit_status (0 under audit, 1 paid, 2 rejected), reason.
	 */
	static Object glodExchangeLogs(Req q) {
		JsonArray list = new JsonArray();
		for (JsonObject e : exchanges(q.p("uid"))) {
			JsonObject r = new JsonObject();
			r.addProperty("exchange_time", str(e, "exchange_time") + ".0");
			r.addProperty("exchange_num", str(e, "exchange_num"));
			r.addProperty("audit_status", str(e, "audit_status"));
			r.addProperty("reason", str(e, "reason"));
			list.add(r);
		}
		Map<String, Object> reply = StubServer.ok();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("myExchangeRecord", list);
		reply.put("retData", data);
		return reply;
	}

	/**
	 * …/getExchangeStatusV1.json (no AppConstants field); WithdrawChoiceActivity.submitWithdraw. Params uId,
	 * taxTransInfo = JSON [{idNumber, transAmount}]. Each amount at least 5 and under 20000 on a verified card (status
	 * 2) of the uid, the sum within the exchangeable balance; each card's tax is the increase of the 800/4000 rule on
	 * its year's total. Reply {retStatus:{retCode, errMsg}}.
	 */
	static Object exchangeStatusV1(Req q) {
		String uid = q.p("uId");
		JsonObject w = wallet(uid);
		if (w == null) {
			return status("101", "用户不存在");
		}
		JsonArray info;
		try {
			info = JsonParser.parseString(String.valueOf(q.p("taxTransInfo"))).getAsJsonArray();
		} catch (RuntimeException e) {
			return status("101", "提现信息有误");
		}
		if (info.size() == 0) {
			return status("101", "请选择提现人");
		}
		double sum = 0;
		JsonArray parts = new JsonArray();
		for (JsonElement el : info) {
			JsonObject t = el.getAsJsonObject();
			JsonObject card = card(uid, str(t, "idNumber"));
			double amount = parse(str(t, "transAmount"));
			if (card == null || !"2".equals(str(card, "status"))) {
				return status("101", "身份证" + str(t, "idNumber") + "未认证");
			}
			if (Double.isNaN(amount) || amount < 5 || amount >= 20000) {
				return status("101", card.get("name").getAsString() + "的提现金额须在5元至20000元之间");
			}
			sum += amount;
			parts.add(part(card, alipay(card, w), amount));
		}
		if (sum > num(w, "keduihuan") + 0.001) {
			return status("101", "可用余额不足");
		}
		newExchange(uid, sum, parts);
		w.addProperty("keduihuan", money(num(w, "keduihuan") - sum));
		w.addProperty("zhifuzhong", money(num(w, "zhifuzhong") + sum));
		return StubServer.ok();
	}

	// ---------------------------------------------------------------- tax ID cards

	/**
	 * …/getTaxIDCardDetailInfoV1.do; WithdrawChoiceActivity.loadTaxIdCards. Params uid. {retCode, list:[WithdrawPerson:
	 * idNumber, name, status (1 no commission, 2 verified, 3 rejected, 4 under review), transamount (the year's
	 * withdrawals), totalTransAmount (the same), credits (what is left of the 800 tax-free)]}, the own card first.
	 */
	static Object taxIdCardDetailInfoV1(Req q) {
		JsonArray list = new JsonArray();
		for (JsonObject c : cards(q.p("uid"))) {
			JsonObject r = new JsonObject();
			r.addProperty("idNumber", str(c, "idNumber"));
			r.addProperty("name", str(c, "name"));
			r.addProperty("status", str(c, "status"));
			r.addProperty("transamount", money(transAmount(c)));
			r.addProperty("totalTransAmount", money(transAmount(c)));
			r.addProperty("credits", money(credits(c)));
			list.add(r);
		}
		Map<String, Object> reply = code(100, "");
		reply.put("list", list);
		return reply;
	}

	/**
	 * …/getTaxIDCardDetailInfo.do; TeamWithdrawalActivity.loadIdCards. Params uid. {retCode, rows:[idNumber, name,
	 * transamount, credits, uflag, newflag]}, the own card first.
	 */
	static Object taxIdCardDetailInfo(Req q) {
		JsonArray rows = new JsonArray();
		for (JsonObject c : cards(q.p("uid"))) {
			JsonObject r = new JsonObject();
			r.addProperty("idNumber", str(c, "idNumber"));
			r.addProperty("name", str(c, "name"));
			r.addProperty("transamount", money(transAmount(c)));
			r.addProperty("credits", money(credits(c)));
			r.addProperty("uflag", str(c, "uflag"));
			r.addProperty("newflag", str(c, "newflag"));
			rows.add(r);
		}
		Map<String, Object> reply = code(100, "");
		reply.put("rows", rows);
		return reply;
	}

	/**
	 * …/delTaxIDCard.do; WithdrawChoiceActivity.deleteTaxIdCard, TeamWithdrawalActivity.deleteIdCard. Params uid,
	 * idnum. Removes another person's card with its commission; the own card stays. {retCode, errMsg}.
	 */
	static Object delTaxIdCard(Req q) {
		JsonObject c = card(q.p("uid"), q.p("idnum"));
		if (c == null) {
			return code(101, "身份证信息不存在");
		}
		if ("1".equals(str(c, "uflag"))) {
			return code(101, "本人身份证不能删除");
		}
		State.get().table("taxCards").remove(c);
		return code(100, "删除成功");
	}

	/**
	 * …/getTaxIDCardImages.do; TeamWithdrawalAddIdCardActivity.loadTaxIDCardImages. Params uid. {retCode, errMsg,
	 * rows:[cardphoto, cardphotoBak]} of the other people's cards already added.
	 */
	static Object taxIdCardImages(Req q) {
		JsonArray rows = new JsonArray();
		for (JsonObject c : cards(q.p("uid"))) {
			if (!"1".equals(str(c, "uflag"))) {
				JsonObject r = new JsonObject();
				r.addProperty("cardphoto", str(c, "cardphoto"));
				r.addProperty("cardphotoBak", str(c, "cardphotoBak"));
				rows.add(r);
			}
		}
		Map<String, Object> reply = code(100, "");
		reply.put("rows", rows);
		return reply;
	}

	/**
	 * …/addNewTaxIDCard.do; TeamWithdrawalAddIdCardActivity.uploadIdCardInfo. Params uid, usersInfo = JSON
	 * [IdCardInfoForOthers: uid, name, idNumber, idPeriodStart, idPeriodEnd, cardphoto, cardphotoBak]. A card is added
	 * (status "1" in the reply; the new card has no commission yet) when its number is a valid ID number not yet
	 * among the uid's cards, it has not expired and both photos were uploaded; otherwise status "0". At most ten cards
	 * besides the own one. {retCode, errMsg, rows:[idNumber, status]}.
	 */
	static Object addNewTaxIdCard(Req q) {
		String uid = q.p("uid");
		JsonArray info;
		try {
			info = JsonParser.parseString(String.valueOf(q.p("usersInfo"))).getAsJsonArray();
		} catch (RuntimeException e) {
			return code(101, "身份证信息有误");
		}
		int others = cards(uid).size() - (selfCard(uid) != null ? 1 : 0);
		if (others + info.size() > 10) {
			return code(101, "最多添加10个身份证");
		}
		String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		JsonArray rows = new JsonArray();
		for (JsonElement el : info) {
			JsonObject p = el.getAsJsonObject();
			String id = str(p, "idNumber").toUpperCase(Locale.US);
			boolean ok = validId(id) && card(uid, id) == null && !str(p, "name").isEmpty()
					&& str(p, "idPeriodEnd").compareTo(today) > 0
					&& uploaded(str(p, "cardphoto")) && uploaded(str(p, "cardphotoBak"));
			if (ok) {
				JsonObject c = new JsonObject();
				c.addProperty("uid", uid);
				c.addProperty("idNumber", id);
				c.addProperty("name", str(p, "name"));
				c.addProperty("uflag", "0");
				c.addProperty("status", "1");
				c.addProperty("newflag", "1");
				c.addProperty("idPeriodStart", str(p, "idPeriodStart"));
				c.addProperty("idPeriodEnd", str(p, "idPeriodEnd"));
				c.addProperty("cardphoto", str(p, "cardphoto"));
				c.addProperty("cardphotoBak", str(p, "cardphotoBak"));
				State.get().table("taxCards").add(c);
			}
			JsonObject r = new JsonObject();
			r.addProperty("idNumber", id);
			r.addProperty("status", ok ? "1" : "0");
			rows.add(r);
		}
		Map<String, Object> reply = code(100, "");
		reply.put("rows", rows);
		return reply;
	}

	// ---------------------------------------------------------------- sub-account commission

	/**
	 * …/showTaxCommission.do; DelegatedActivity.loadTaxCommission. Params uid, idNumber (the sub-account's card).
	 * {retCode, rows:{name, idNumber, phone, alipayNumber, verifyStatus, verifyMessage, taxCommissions:[uid, idNumber,
	 * imageUrl, isEdit, status]}}.
	 */
	static Object showTaxCommission(Req q) {
		JsonObject c = card(q.p("uid"), q.p("idNumber"));
		if (c == null) {
			return code(101, "身份证信息不存在");
		}
		JsonObject rows = new JsonObject();
		rows.addProperty("name", str(c, "name"));
		rows.addProperty("idNumber", str(c, "idNumber"));
		rows.addProperty("phone", str(c, "phone"));
		rows.addProperty("alipayNumber", str(c, "alipayNumber"));
		rows.addProperty("verifyStatus", str(c, "status"));
		rows.addProperty("verifyMessage", str(c, "verifyMessage"));
		rows.add("taxCommissions", c.has("taxCommissions") ? c.get("taxCommissions").deepCopy() : new JsonArray());
		Map<String, Object> reply = code(100, "");
		reply.put("rows", rows);
		return reply;
	}

	/**
	 * …/saveTaxCommission.do; DelegatedActivity.submitTaxCommission. Params taxCommissionInfo = JSON [{idNumber, uid,
	 * imageUrl, isEdit}], name, alipayNumber, phone, verificationCode. The card named by the pictures gets the
	 * commission: four pictures, an Alipay account (phone number or e-mail), a phone number and, for a card that had
	 * no commission yet, the code sent to that phone; it then waits for review (status 4). {retCode, errMsg}.
	 */
	static Object saveTaxCommission(Req q) {
		JsonArray pictures;
		try {
			pictures = JsonParser.parseString(String.valueOf(q.p("taxCommissionInfo"))).getAsJsonArray();
		} catch (RuntimeException e) {
			return code(101, "委托书信息有误");
		}
		if (pictures.size() < 4) {
			return code(101, "请上传4张委托书照片");
		}
		JsonObject first = pictures.get(0).getAsJsonObject();
		JsonObject c = card(str(first, "uid"), str(first, "idNumber"));
		if (c == null || "1".equals(str(c, "uflag"))) {
			return code(101, "身份证信息不存在");
		}
		String phone = String.valueOf(q.p("phone"));
		String alipayNumber = String.valueOf(q.p("alipayNumber"));
		if (!phone.matches("1\\d{10}")) {
			return code(101, "手机号填写有误");
		}
		if (!alipayNumber.matches("1\\d{10}") && !alipayNumber.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return code(101, "支付宝填写有误");
		}
		String code = q.p("verificationCode");
		if ("1".equals(str(c, "status")) || code != null && !code.isEmpty()) {
			if (!codeMatches(phone, code)) {
				return code(101, "验证码错误");
			}
		}
		JsonArray saved = new JsonArray();
		for (JsonElement el : pictures) {
			JsonObject p = el.getAsJsonObject();
			if (str(p, "imageUrl").isEmpty()) {
				return code(101, "委托书照片未上传");
			}
			JsonObject s = new JsonObject();
			s.addProperty("uid", str(p, "uid"));
			s.addProperty("idNumber", str(p, "idNumber"));
			s.addProperty("imageUrl", str(p, "imageUrl"));
			s.addProperty("isEdit", "0");
			s.addProperty("status", "0");
			saved.add(s);
		}
		if (q.p("name") != null && !q.p("name").isEmpty()) {
			c.addProperty("name", q.p("name"));
		}
		c.addProperty("phone", phone);
		c.addProperty("alipayNumber", alipayNumber);
		c.add("taxCommissions", saved);
		c.addProperty("status", "4");
		c.addProperty("verifyMessage", "");
		return code(100, "提交成功，请等待审核");
	}

	/**
	 * …/updateAlipayNumber.do; ModifyAlipayActivity.submit. Params uid, idNumber, alipayNumber (phone number or
	 * e-mail). {retCode, errMsg}.
	 */
	static Object updateAlipayNumber(Req q) {
		JsonObject c = card(q.p("uid"), q.p("idNumber"));
		String alipayNumber = String.valueOf(q.p("alipayNumber"));
		if (c == null) {
			return code(101, "身份证信息不存在");
		}
		if (!alipayNumber.matches("1\\d{10}") && !alipayNumber.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
			return code(101, "支付宝账号有误");
		}
		c.addProperty("alipayNumber", alipayNumber);
		return code(100, "修改成功");
	}

	/**
	 * …/updateSubAccountPhone.do; SetPhoneActivity.updateSubAccountPhone. Params uid, idNumber, phone,
	 * verificationCode (the code sent to the new phone). {retCode, errMsg}.
	 */
	static Object updateSubAccountPhone(Req q) {
		JsonObject c = card(q.p("uid"), q.p("idNumber"));
		String phone = String.valueOf(q.p("phone"));
		if (c == null) {
			return code(101, "身份证信息不存在");
		}
		if (!codeMatches(phone, q.p("verificationCode"))) {
			return code(101, "验证码错误");
		}
		c.addProperty("phone", phone);
		return code(100, "修改成功");
	}

	/**
	 * The SMS service on the fixed IP (port 10091), …/sms/sendSms; DelegatedActivity.requestSmsCode,
	 * SetPhoneActivity.sendSmsCode (also ModifyPhoneOldActivity). JSON body {device:{}, reqobj:{phone}}. Makes a
	 * six-digit code for the phone (logged, kept in smsCodes). {retStatus:{retCode "0" sent, else errMsg}}.
	 */
	static Object sendSms(Req q) {
		String phone = phoneOf(q.p("reqobj"));
		if (!phone.matches("1\\d{10}")) {
			return status("1", "手机号码有误");
		}
		String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
		List<JsonObject> codes = State.get().table("smsCodes");
		codes.removeIf(o -> phone.equals(str(o, "phone")));
		JsonObject o = new JsonObject();
		o.addProperty("phone", phone);
		o.addProperty("code", code);
		codes.add(o);
		System.out.println("STUB SMS " + phone + " code " + code);
		return status("0", "");
	}

	// ---------------------------------------------------------------- withdrawal history

	/**
	 * …/getGlodExchangeLog.do; WithdrawRecordActivity.loadRecords. Params uid, views (page from 0, ten a page).
	 * {retCode, errMsg, rows:[WithdrawRecord: id, yearMonth, withdrawTime (yyyy/MM/dd HH:mm:ss), exchangeMoney,
	 * getMoneyAmount (what reached the accounts, or will), status]}, newest first.
	 */
	static Object glodExchangeLog(Req q) {
		List<JsonObject> all = exchanges(q.p("uid"));
		double views = parse(q.p("views"));
		int page = views > 0 ? (int) views : 0;
		JsonArray rows = new JsonArray();
		for (int i = page * 10; i < Math.min(all.size(), page * 10 + 10); i++) {
			JsonObject e = all.get(i);
			Date time = time(e);
			double got = 0;
			for (JsonElement p : e.getAsJsonArray("parts")) {
				got += received(p.getAsJsonObject());
			}
			JsonObject r = new JsonObject();
			r.addProperty("id", str(e, "id"));
			r.addProperty("yearMonth", new SimpleDateFormat("yyyy年MM月", Locale.US).format(time));
			r.addProperty("withdrawTime", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(time));
			r.addProperty("exchangeMoney", str(e, "exchange_num"));
			r.addProperty("getMoneyAmount", money(got));
			r.addProperty("status", str(e, "audit_status"));
			rows.add(r);
		}
		Map<String, Object> reply = code(100, "");
		reply.put("rows", rows);
		return reply;
	}

	/**
	 * …/getGlodExchangeDetailLog.do; WithdrawDetailActivity.loadDetail. Params transId. {retCode "100", errMsg,
	 * rows:[WithdrawRecordDetail: alipay, withdrawStatus, reson, time, withdrawAmount, taxAmount, actualWithdraw
	 * (amount less tax and the 1.00 fee; 0 when rejected)]}.
	 */
	static Object glodExchangeDetailLog(Req q) {
		JsonObject e = null;
		for (JsonObject o : State.get().table("exchanges")) {
			if (str(o, "id").equals(q.p("transId"))) {
				e = o;
			}
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		if (e == null) {
			reply.put("retCode", "101");
			reply.put("errMsg", "提现记录不存在");
			return reply;
		}
		JsonArray rows = new JsonArray();
		for (JsonElement el : e.getAsJsonArray("parts")) {
			JsonObject p = el.getAsJsonObject();
			JsonObject r = new JsonObject();
			r.addProperty("alipay", str(p, "alipay"));
			r.addProperty("withdrawStatus", str(p, "status"));
			r.addProperty("reson", str(p, "reason"));
			r.addProperty("time", str(e, "exchange_time"));
			r.addProperty("withdrawAmount", str(p, "amount"));
			r.addProperty("taxAmount", str(p, "tax"));
			r.addProperty("actualWithdraw", money(received(p)));
			rows.add(r);
		}
		reply.put("retCode", "100");
		reply.put("errMsg", "");
		reply.put("rows", rows);
		return reply;
	}

	// ---------------------------------------------------------------- identity

	/**
	 * https …/identityUserIDCard.do; VerifiedActivity.verifyIdCardOnServer. Params realName, idNumber. The number must
	 * be a valid ID number, the name 2 to 15 Chinese characters (or a name with a middle dot), and the number not
	 * already verified for another user. {retCode (int), errMsg}.
	 */
	static Object identityUserIdCard(Req q) {
		String name = String.valueOf(q.p("realName"));
		String id = String.valueOf(q.p("idNumber")).toUpperCase(Locale.US);
		if (!validId(id) || !name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
			return code(101, "身份信息不一致");
		}
		for (JsonObject o : State.get().table("identities")) {
			if (id.equals(str(o, "idNumber").toUpperCase(Locale.US)) && !"3".equals(str(o, "state"))) {
				return code(101, "该身份证已被认证");
			}
		}
		return code(100, "");
	}

	/**
	 * AppConstants.userIdentityUrl; VerifiedActivity.submitVerification (realName, idNumber, headphoto, cardphoto,
	 * zfbname, signDate, expiryDate, flag, uid) and IDCardAppActivity.submitVerification (realName, idNumber, uid,
	 * headphoto, cardphoto). Both photos must have been uploaded. Details read unchanged off the card (flag "0") pass
	 * at once (state "2"); edited ones and the manual form wait for review (state "1"). The state becomes the user's
	 * identitystatus (what the user centre shows); a passed identity is the user's own tax card and, with zfbname,
	 * the wallet's Alipay account. {retCode (String), errMsg, state}.
	 */
	static Object userIdentity(Req q) {
		String uid = q.p("uid");
		String name = String.valueOf(q.p("realName"));
		String id = String.valueOf(q.p("idNumber")).toUpperCase(Locale.US);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retCode", "101");
		if (uid == null || uid.isEmpty() || !validId(id) || name.isEmpty()) {
			reply.put("errMsg", "身份信息有误");
			return reply;
		}
		if (!uploaded(q.p("headphoto")) || !uploaded(q.p("cardphoto"))) {
			reply.put("errMsg", "证件照片未上传");
			return reply;
		}
		String state = "0".equals(q.p("flag")) ? "2" : "1";
		List<JsonObject> identities = State.get().table("identities");
		identities.removeIf(o -> uid.equals(str(o, "uid")));
		JsonObject o = new JsonObject();
		o.addProperty("uid", uid);
		o.addProperty("realname", name);
		o.addProperty("idNumber", id);
		o.addProperty("zfbname", q.p("zfbname") == null ? "" : q.p("zfbname"));
		o.addProperty("headphoto", q.p("headphoto"));
		o.addProperty("cardphoto", q.p("cardphoto"));
		o.addProperty("idPeriodStart", q.p("signDate") == null ? "" : q.p("signDate"));
		o.addProperty("idPeriodEnd", q.p("expiryDate") == null ? "" : q.p("expiryDate"));
		o.addProperty("state", state);
		identities.add(o);
		for (JsonObject u : State.get().users) {
			if (uid.equals(str(u, "uid"))) {
				u.addProperty("identitystatus", state);
			}
		}
		if ("2".equals(state)) {
			JsonObject self = selfCard(uid);
			if (self == null) {
				self = new JsonObject();
				self.addProperty("uid", uid);
				self.addProperty("uflag", "1");
				self.addProperty("newflag", "0");
				State.get().table("taxCards").add(0, self);
			}
			self.addProperty("idNumber", id);
			self.addProperty("name", name);
			self.addProperty("status", "2");
			self.addProperty("cardphoto", q.p("headphoto"));
			self.addProperty("cardphotoBak", q.p("cardphoto"));
			JsonObject w = wallet(uid);
			if (w != null && q.p("zfbname") != null && !q.p("zfbname").isEmpty()) {
				w.addProperty("zfbname", name);
				w.addProperty("zfbcounter", q.p("zfbname"));
				self.addProperty("alipayNumber", q.p("zfbname"));
			}
		}
		reply.put("retCode", "100");
		reply.put("errMsg", "");
		reply.put("state", state);
		return reply;
	}

	/**
	 * https …/getUserIdentityInfo.json; VerifiedActivity.loadIdentityStatus. Params uid. {retCode (int), errMsg,
	 * rows:{realname, idNumber, zfbname, headphoto, cardphoto}}.
	 */
	static Object userIdentityInfo(Req q) {
		for (JsonObject o : State.get().table("identities")) {
			if (str(o, "uid").equals(q.p("uid"))) {
				JsonObject rows = new JsonObject();
				for (String field : new String[] {"realname", "idNumber", "zfbname", "headphoto", "cardphoto"}) {
					rows.addProperty(field, str(o, field));
				}
				Map<String, Object> reply = code(100, "");
				reply.put("rows", rows);
				return reply;
			}
		}
		return code(101, "未认证");
	}

	// ---------------------------------------------------------------- helpers

	private static JsonObject wallet(String uid) {
		for (JsonObject o : State.get().table("wallets")) {
			if (str(o, "uid").equals(uid)) {
				return o;
			}
		}
		return null;
	}

	/** the uid's cards, its own (uflag 1) first */
	private static List<JsonObject> cards(String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : State.get().table("taxCards")) {
			if (str(o, "uid").equals(uid)) {
				if ("1".equals(str(o, "uflag"))) {
					list.add(0, o);
				} else {
					list.add(o);
				}
			}
		}
		return list;
	}

	private static JsonObject card(String uid, String idNumber) {
		for (JsonObject o : cards(uid)) {
			if (str(o, "idNumber").equalsIgnoreCase(String.valueOf(idNumber))) {
				return o;
			}
		}
		return null;
	}

	private static JsonObject selfCard(String uid) {
		List<JsonObject> list = cards(uid);
		return !list.isEmpty() && "1".equals(str(list.get(0), "uflag")) ? list.get(0) : null;
	}

	private static String alipay(JsonObject card, JsonObject wallet) {
		String a = str(card, "alipayNumber");
		return a.isEmpty() && "1".equals(str(card, "uflag")) ? str(wallet, "zfbcounter") : a;
	}

	/** the uid's exchanges, newest first */
	private static List<JsonObject> exchanges(String uid) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject o : State.get().table("exchanges")) {
			if (str(o, "uid").equals(uid)) {
				list.add(0, o);
			}
		}
		list.sort((a, b) -> str(b, "exchange_time").compareTo(str(a, "exchange_time")));
		return list;
	}

	/** what was withdrawn over a card and not rejected */
	private static double transAmount(JsonObject card) {
		double sum = 0;
		for (JsonObject e : State.get().table("exchanges")) {
			if (!str(e, "uid").equals(str(card, "uid"))) {
				continue;
			}
			for (JsonElement el : e.getAsJsonArray("parts")) {
				JsonObject p = el.getAsJsonObject();
				if (str(p, "idNumber").equalsIgnoreCase(str(card, "idNumber")) && !"2".equals(str(p, "status"))) {
					sum += num(p, "amount");
				}
			}
		}
		return sum;
	}

	/** what is left of the 800 a year that is not taxed */
	private static double credits(JsonObject card) {
		return Math.max(0, 800 - transAmount(card));
	}

	/** tax on a year's total: none up to 800, 20% of what exceeds 800 up to 4000, 20% of 80% above */
	static double tax(double total) {
		if (total <= 800) {
			return 0;
		}
		return total <= 4000 ? (total - 800) * 0.2 : total * 0.8 * 0.2;
	}

	private static JsonObject part(JsonObject card, String alipay, double amount) {
		double before = card == null ? 0 : transAmount(card);
		JsonObject p = new JsonObject();
		p.addProperty("idNumber", card == null ? "" : str(card, "idNumber"));
		p.addProperty("alipay", alipay);
		p.addProperty("amount", money(amount));
		p.addProperty("tax", money(tax(before + amount) - tax(before)));
		p.addProperty("status", "0");
		p.addProperty("reason", "");
		return p;
	}

	/** what a part brings to its account: the amount less tax and the 1.00 fee, nothing when rejected */
	private static double received(JsonObject part) {
		return "2".equals(str(part, "status")) ? 0 : Math.max(0, num(part, "amount") - num(part, "tax") - 1);
	}

	private static void newExchange(String uid, double amount, JsonArray parts) {
		JsonObject e = new JsonObject();
		e.addProperty("id", "T" + System.nanoTime());
		e.addProperty("uid", uid);
		e.addProperty("exchange_num", money(amount));
		e.addProperty("exchange_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
		e.addProperty("audit_status", "0");
		e.addProperty("reason", "");
		e.add("parts", parts);
		State.get().table("exchanges").add(e);
	}

	private static Date time(JsonObject exchange) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str(exchange, "exchange_time"));
		} catch (java.text.ParseException e) {
			return new Date(0);
		}
	}

	private static String phoneOf(String reqobj) {
		try {
			return str(JsonParser.parseString(String.valueOf(reqobj)).getAsJsonObject(), "phone");
		} catch (RuntimeException e) {
			return "";
		}
	}

	private static boolean codeMatches(String phone, String code) {
		for (JsonObject o : State.get().table("smsCodes")) {
			if (str(o, "phone").equals(phone)) {
				return str(o, "code").equals(code);
			}
		}
		return false;
	}

	private static boolean uploaded(String fileName) {
		return fileName != null && !fileName.isEmpty() && State.get().uploads.containsKey(fileName);
	}

	/** an 18-character ID number: a known province, a real birth date and the check character */
	static boolean validId(String id) {
		if (id == null || !id.matches("[1-6]\\d{16}[\\dX]")) {
			return false;
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
			f.setLenient(false);
			f.parse(id.substring(6, 14));
		} catch (java.text.ParseException e) {
			return false;
		}
		int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	private static Map<String, Object> status(String retCode, String errMsg) {
		Map<String, Object> reply = StubServer.ok();
		@SuppressWarnings("unchecked")
		Map<String, Object> status = (Map<String, Object>) reply.get("retStatus");
		status.put("retCode", retCode);
		status.put("errMsg", errMsg);
		return reply;
	}

	private static Map<String, Object> code(int retCode, String errMsg) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retCode", retCode);
		reply.put("errMsg", errMsg);
		return reply;
	}

	private static double num(JsonObject o, String name) {
		double d = parse(str(o, name));
		return Double.isNaN(d) ? 0 : d;
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static String money(double d) {
		return String.format(Locale.US, "%.2f", d);
	}
}
