#!/usr/bin/env bash
# Called by the pom (generate-sources): puts the AARs' classes on the class path and makes R and the
# resource package with Debian's aapt, from the app's resources and the AARs' own resources (their
# classes read their own R classes, e.g. androidx.core.R, so those are made too).
# Usage: android.sh AAR_DIR CLASSES_DIR GEN_DIR MANIFEST APP_RES FRAMEWORK_RES OUT_AP
set -e
aars=$1 classes=$2 gen=$3 manifest=$4 appres=$5 framework=$6 out=$7
mkdir -p "$classes" "$gen"
res_args=() packages=com.solbelix.zxing
for a in "$aars"/*.aar; do
  d="${a%.aar}"
  rm -rf "$d" && mkdir -p "$d"
  unzip -q -o "$a" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -x 'META-INF/*' -d "$classes"; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -J "$gen" -M "$manifest" -S "$appres" "${res_args[@]}" \
  -I "$framework" --extra-packages "$packages" -F "$out"
