/*
 * Flattens express company lists into one comma-separated string that alternates id and name, and
 * reads a stream fully into UTF-8 text. The two formatters differ in their source and in
 * filtering: system companies with blank names are skipped, while login companies are written as
 * they are.
 */
package com.example.diyi.net;

import com.example.diyi.domain.CompanyVO;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.net.response.SystemEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CompanyListFormatter {

    public static String formatSystemCompanies(SystemEntity systemEntity) {
        StringBuilder stringBuilder = new StringBuilder("");
        List<CompanyVO> systemCompanies = systemEntity.getExpressCompany().getDetailsList();
        for (int i=0; i<systemCompanies.size();i++) {
            String name = systemCompanies.get(i).getExpressCompanyName();
            // A null, empty or literal "null" name drops the whole pair, id included.
            if (name == null || "".equals(name) || "null".equals(name)) {
                continue;
            }
            // Only the final index leaves out the separator; example: companies (3, A) and (7, B)
            // give 3,A,7,B.
            if (i == systemCompanies.size() - 1) {
                stringBuilder.append(systemCompanies.get(i).getExpressCompanyId());
                stringBuilder.append(",");
                stringBuilder.append(name);
            } else {
                stringBuilder.append(systemCompanies.get(i).getExpressCompanyId());
                stringBuilder.append(",");
                stringBuilder.append(name);
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public static String formatLoginCompanies(LoginEntity loginEntity) {
        StringBuilder stringBuilder = new StringBuilder("");
        List<CompanyVO> companies = loginEntity.getExpressCompany();
        // A missing list gives an empty string, and an empty list gives the same through the loop.
        if (companies == null) {
            return "";
        }
        for (int i=0; i<companies.size(); i++) {
            if (i == companies.size() - 1) {
                stringBuilder.append(companies.get(i).getExpressCompanyId());
                stringBuilder.append(",");
                stringBuilder.append(companies.get(i).getExpressCompanyName());
            } else {
                stringBuilder.append(companies.get(i).getExpressCompanyId());
                stringBuilder.append(",");
                stringBuilder.append(companies.get(i).getExpressCompanyName());
                stringBuilder.append(",");
            }
        }
        return stringBuilder.toString();
    }

    public static String readStreamToString(InputStream input) {
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024]; //每次存1K
            int length = 0;
            // read returns -1 only at the end of the stream, so the loop copies every chunk of up
            // to 1024 bytes.
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
            }
            return output.toString("utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null marks a read failure, which keeps it distinct from the empty string that an empty
        // stream produces.
        return null;
    }
}
